/*
 * Holds three navigation strings and gives the class value semantics by hand.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PublicationNavigationJson(
    val mapGeoJson: String,
    val navigationNodes: String,
    val mapStyling: String,
) {

    /**
     * Two instances are equal when mapGeoJson, navigationNodes and mapStyling all match; identity
     * short-circuits.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PublicationNavigationJson) return false

        if (mapGeoJson != other.mapGeoJson) return false
        if (navigationNodes != other.navigationNodes) return false
        if (mapStyling != other.mapStyling) return false

        return true
    }

    /**
     * Combines the three string hashes with multiplier 31 in the same order as equals compares
     * them, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = mapGeoJson.hashCode()
        result = 31 * result + navigationNodes.hashCode()
        result = 31 * result + mapStyling.hashCode()
        return result
    }

    override fun toString(): String {
        return "PublicationNavigationJson(" +
                "mapGeoJson=$mapGeoJson, " +
                "navigationNodes=$navigationNodes, " +
                "mapStyling=$mapStyling)"
    }
}

/*
 * Wraps the untyped sections map from the JSON model in a serializable domain object, passing the
 * map through without conversion.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.AllRijksSectionsJson

data class AllRijksSections(
    val sectionsMap: Map<*, *>
) : Serializable {
    companion object {
        fun fromJson(json: AllRijksSectionsJson): AllRijksSections {
            return AllRijksSections(
                json.sectionsMap
            )
        }
    }
}

/*
 * Wraps a map entity and an optional highlight entity as a space with a floor, an anchor
 * coordinate taken from the bounding-box origin, and a display name. Equality and hashing use only
 * the entity id, so sets and maps treat wrappers of the same id as one space. Names come from a
 * translatable key when present, otherwise from the raw name, which can be prefixed with a
 * translated gallery word. The highlight's routing type decides atrium membership.
 */
package nl.q42.movin_manager

import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.i18n.MovinTranslatableString
import com.dalrovex.maps.FloorPosition
import com.dalrovex.maps.MovinEntity

class MapSpace(
    val entity: MovinEntity,
    val highlight: MovinEntity?,
) {
    val floorPosition = FloorPosition(entity.floor.toFloat(), entity.geometry.boundingBox.origin)
    val floor = entity.floor
    val coordinate: GeoLatLng = entity.geometry.boundingBox.origin
    val name = entity.name

    /**
     * Highlight and geometry are ignored here; two wrappers with the same entity id are equal.
     */
    override fun equals(other: Any?) = entity.id == (other as? MapSpace)?.entity?.id
    override fun hashCode() = entity.id.hashCode()

    /**
     * So the next rules:
     * we have multiple entities:
     * Square with id: A
     * Square with id: B
     *
     * A contains 'Galerij A1234'
     * B contains 'A1234'
     *
     * Rules:
     * - Check if the floor is the same
     * - Check if A.id == B.id
     * - Check if Aroute.id == Broute.id
     * - Check if A.geometry.contains(B.geometry)
     * - Check if B.geometry.contains(A.geometry)
     * - Check if Aroute.geometry.contains(B.geometry)
     * - Check if Broute.geometry.contains(A.geometry)
     *
     */
    fun containsOrIsContainedBy(otherSpace: MapSpace): Boolean {
        // Spaces on different floors never match, even if their shapes overlap in plan.
        if (this.floor == otherSpace.floor) {
            if (this.entity.id == otherSpace.entity.id) {
                return true
            }

            // A shared highlight id counts as a match even when the entities themselves differ.
            if (this.highlight != null && otherSpace.highlight != null) {
                if (this.highlight.id == otherSpace.highlight.id) {
                    return true
                }
            }

            if (this.entity.geometry.containsShape(otherSpace.entity.geometry)) {
                return true
            }

            if (otherSpace.entity.geometry.containsShape(this.entity.geometry)) {
                return true
            }

            // Highlight geometry is tested only against the other space's entity geometry, never
            // against its highlight.
            if (this.highlight?.geometry?.containsShape(otherSpace.entity.geometry) == true) {
                return true
            }

            if (otherSpace.highlight?.geometry?.containsShape(this.entity.geometry) == true) {
                return true
            }
        }

        return false
    }

    private fun getRoutingType(): String? {
        return highlight?.properties?.optString("routingType")
    }

    val translatableNameOrNull: kotlin.String?
        get() =
            entity.properties.optString("translatableName")?.takeIf { it.isNotBlank() }
                ?.let { translatableName -> MovinTranslatableString(translatableName, null).translated }

    fun name(formatted: Boolean): kotlin.String {
        val translatableName = entity.properties.optString("translatableName")
        // A blank translatable name falls through to the plain name; a translated name is returned
        // unformatted whatever the flag says.
        if (translatableName != null && translatableName.isNotBlank()) {
            return MovinTranslatableString(translatableName, null).translated
        }

        // A missing name becomes "?", which ends in no number and so is never prefixed.
        val name = entity.name ?: "?"

        return if (formatted) formatSpaceName(name) else name
    }

    private fun formatSpaceName(s: kotlin.String): kotlin.String {
        // If the name ends with a number => its a room, add "Galerij" in front
        val endsWithNumber = s.split(' ').lastOrNull()?.toFloatOrNull() != null
        return if (endsWithNumber) listOf(
            MovinTranslatableString(MovinTranslatableStrings.GALLERY.text, null).translated,
            s
        ).joinToString(" ") else s
    }

    /**
     * A null highlight or an absent routing type falls to the else branch, giving false.
     */
    fun inAtrium(): Boolean =
        when(getRoutingType()) {
            "middleAtrium", "rightAtrium", "leftAtrium" -> true
            else -> false
        }
    fun inMiddleAtrium() = getRoutingType() == "middleAtrium"
    fun inRightAtrium() = getRoutingType() == "rightAtrium"
    /**
     * Uses the same last-token number rule as formatSpaceName, applied to the raw entity name.
     */
    fun isRoom() = entity.name.split(" ").lastOrNull()?.toFloatOrNull() != null

    companion object
}

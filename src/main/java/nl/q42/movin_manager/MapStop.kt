/*
 * Wraps a stop entity, using its name as code and its bounding-box origin as floor position.
 * getSpace looks up the highlighted space at that origin and floor, returning null for entities
 * that are not stops.
 */
package nl.q42.movin_manager

import com.dalrovex.maps.FloorPosition
import com.dalrovex.maps.MovinEntity

class MapStop(
    val entity: MovinEntity,
    private val space: MapSpace?,
) {
    val code: String = entity.name
    val floorPosition = FloorPosition(entity.floor.toFloat(), entity.geometry.boundingBox.origin)
    fun getSpace(map: MapData): MapSpace? {
        return if (!entity.isStop()) {
            null
        } else {
            map.spaceWithHighlight(entity.geometry.boundingBox.origin, entity.floor)
        }
    }
}

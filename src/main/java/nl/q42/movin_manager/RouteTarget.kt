/*
 * Describes a route end as a space, an entity and a floor position, taken from a map stop or from
 * a space.
 */
package nl.q42.movin_manager

import com.dalrovex.geojson.GeoShape
import com.dalrovex.maps.FloorPosition
import com.dalrovex.maps.MovinEntity

sealed class RouteTarget(val space: MapSpace, val entity: MovinEntity, val floorPosition: FloorPosition) {
    private val floor: Double = entity.floor
    private val geometry: GeoShape = entity.geometry

    /**
     * Entity and floor position come from the stop, not from mapSpace.
     */
    class TargetMapStop(mapStop: MapStop, mapSpace: MapSpace) : RouteTarget(mapSpace, mapStop.entity, mapStop.floorPosition)

    class TargetMapSpace(targetSpace: MapSpace) : RouteTarget(targetSpace, targetSpace.entity, targetSpace.floorPosition)
}

/*
 * Describes what the tour map's route display shows: either nothing, or a route with its floor,
 * source, target space, later spaces, drawn line and instruction point.
 */
package nl.elviza.mmt.tours.map.viewmodel

import com.dalrovex.geojson.GeoLatLng
import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.RouteSource
import nl.elviza.core.domain.RijksRoute

sealed class RouteViewState {
    /**
     * A single shared instance, so it is compared by identity.
     */
    object Empty : RouteViewState()

    data class Route(
        val route: RijksRoute,
        val floor: Double,
        val source: RouteSource,
        val targetSpace: MapSpace,
        val subsequentSpacesOnRoute: List<MapSpace>?,
        val routeLineViewState: RouteLineViewState,
        val instructionTargetPoint: GeoLatLng?
    ) : RouteViewState()
}

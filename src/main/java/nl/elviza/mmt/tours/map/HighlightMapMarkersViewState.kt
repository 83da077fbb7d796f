/*
 * Holds what the map needs to highlight a route target on the current floor: the target marker and
 * coordinate, the floor number, the previous stop marker and the destination room.
 */
package nl.elviza.mmt.tours.map

import com.dalrovex.geojson.GeoLatLng
import nl.q42.movin_manager.MapMarker
import nl.q42.movin_manager.MapSpace

data class HighlightMapMarkersViewState(
    val targetMarkerOnCurrentFloor: MapMarker?,
    val targetCoordinateOnCurrentFloor: GeoLatLng,
    val floor: Double,
    val previousStopMarker: MapMarker?,
    private val previousStopRoom: MapSpace?,
    val destinationRoom: MapSpace?,
)

/*
 * Chooses the map marker to show for a tour item on one floor. A stop gets a new Stop marker only
 * when its floor matches, a main instruction gives the first of its route markers on that floor,
 * and any other item, or null, gives no marker.
 */
package nl.elviza.mmt.tours.map.viewmodel

import com.dalrovex.maps.FloorPosition
import nl.q42.movin_manager.MapMarker
import nl.elviza.core.domain.Preview
import nl.elviza.mmt.tours.map.viewdata.TourMapItem

class MapMarkerCreator {

    fun createMarkerForTourStopOnFloor(stopGuid: String, preview: Preview?, stopFloorPosition: FloorPosition, desiredFloor: Double): MapMarker? {
        // Both floors are compared as Float, so values that differ only beyond Float precision
        // count as the same floor.
        if (desiredFloor.toFloat() == stopFloorPosition.floor.toFloat()) {
            return MapMarker.Stop(stopFloorPosition.floor.toDouble(), stopFloorPosition.position, stopGuid, preview?.defaultImageUrl)
        }
        return null
    }

    fun getMapMarkerForFloor(mapTourItem: TourMapItem?, desiredFloor: Double) : MapMarker? {
        return when (mapTourItem){
            is TourMapItem.Stop -> createMarkerForTourStopOnFloor(mapTourItem.id, mapTourItem.preview,mapTourItem.floorPosition,desiredFloor)
            is TourMapItem.MainInstruction -> mapTourItem.routeInstruction.markers.firstOrNull { it.floor == desiredFloor }
            else -> null
        }
    }
}

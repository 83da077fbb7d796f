/*
 * Builds map-opening parameters for a room search result, pairing the room as map target with
 * route and arrival texts from a label map keyed by TourLabels ordinals. Both texts replace the
 * {ZAAL} placeholder: with the room code while on route and with the room name on arrival.
 */
package nl.elviza.mmt.tours.map

import java.util.HashMap

import nl.elviza.core.data.tour.search.SearchResultRoom
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.maps.MapFeatureName
import nl.elviza.core.domain.tour.maps.OpenMapItem
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.domain.tour.maps.TargetReachedConfig

class OpenMapParamsForRoomFactory(private val tourLabels: HashMap<Int, String>) {

    fun generateOpenMapParams(
        targetRoom: SearchResultRoom,
        index: Int,
    ): OpenMapParams {
        return OpenMapParams(
            containerIdToOpenIn = index,
            targetItem = mapToTargetItem(targetRoom),
            tourLabels = tourLabels,
            onRouteText = getOnRouteTitle(targetRoom),
            targetReachedConfig = getTargetReachedConfig(targetRoom)
        )
    }

    /**
     * The room id's value doubles as the item id and the room code becomes the map feature name;
     * no mmt code or feature id is set.
     */
    private fun mapToTargetItem(room: SearchResultRoom): OpenMapItem {
        return OpenMapItem(
            roomId = room.roomId,
            id = room.roomId.value,
            title = room.name,
            mmtCode = null,
            mapFeatureId = null,
            mapFeatureName = MapFeatureName(room.roomCode)
        )
    }

    private fun getTargetReachedConfig(
        targetRoom: SearchResultRoom
    ): TargetReachedConfig {
        // The arrival carousel shows only a subtitle and cannot be clicked; a missing end label
        // gives an empty subtitle.
        return TargetReachedConfig(
            carouselSubtitle = getDestinationReachedTitle(targetRoom).orEmpty(),
            carouselBottomTitle = "",
            carouselIsClickable = false
        )
    }

    /**
     * Returns null when the navigation label is absent; for example a label "Go to {ZAAL}" with
     * code "B2" gives "Go to B2".
     */
    private fun getOnRouteTitle(targetRoom: SearchResultRoom): String? {
        val roomCode = targetRoom.roomCode
        val labelText = tourLabels[TourLabels.TOUR_SEARCH_SERVICE_NAV.ordinal]
        return labelText?.replace("{ZAAL}", roomCode)
    }

    private fun getDestinationReachedTitle(targetRoom: SearchResultRoom): String? {
        val roomName = targetRoom.name
        val labelText = tourLabels[TourLabels.TOUR_SEARCH_SERVICE_NAV_END.ordinal]
        return labelText?.replace("{ZAAL}", roomName)
    }
}

/*
 * Builds map-opening parameters for a stop chosen from search suggestions, using the same label
 * lookups as the room variant but reading from a Stop. Route and arrival texts both substitute the
 * stop's room name for {ZAAL}, so a stop without a room name gets the label with the placeholder
 * replaced by an empty string.
 */
package nl.elviza.mmt.tours.map

import java.util.HashMap

import nl.elviza.core.domain.Stop
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.maps.MapFeatureName
import nl.elviza.core.domain.tour.maps.OpenMapItem
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.domain.tour.maps.TargetReachedConfig

class OpenMapParamsForSearchSuggestionFactory(private val tourLabels: HashMap<Int, String>) {

    fun generateOpenMapParams(
        stop: Stop,
        index: Int,
    ): OpenMapParams {
        return OpenMapParams(
            containerIdToOpenIn = index,
            targetItem = mapToTargetItem(stop),
            tourLabels = tourLabels,
            onRouteText = getOnRouteTitle(stop),
            targetReachedConfig = getTargetReachedConfig(stop)
        )
    }

    /**
     * The item id is left empty; the feature name prefers the mmt code, falls back to the room
     * name, and is null when both are missing.
     */
    private fun mapToTargetItem(stop: Stop): OpenMapItem {
        return OpenMapItem(
            roomId = stop.roomId,
            id = "",
            title = stop.title.orEmpty(),
            mmtCode = stop.mmtCode,
            mapFeatureId = null,
            mapFeatureName = stop.mmtCode?.let { MapFeatureName(it) }
                ?:stop.roomName?.let { MapFeatureName(it) }
        )
    }

    private fun getTargetReachedConfig(
        stop: Stop
    ): TargetReachedConfig {
        return TargetReachedConfig(
            carouselSubtitle = getDestinationReachedTitle(stop).orEmpty(),
            carouselBottomTitle = "",
            carouselIsClickable = false
        )
    }

    private fun getOnRouteTitle(stop: Stop): String? {
        // The value substituted here is the room name, not a code; the result is null only when
        // the navigation label is missing.
        val roomCode = stop.roomName.orEmpty()
        val labelText = tourLabels[TourLabels.TOUR_SEARCH_SERVICE_NAV.ordinal]
        return labelText?.replace("{ZAAL}", roomCode)
    }

    private fun getDestinationReachedTitle(stop: Stop): String? {
        val roomName = stop.roomName.orEmpty()
        val labelText = tourLabels[TourLabels.TOUR_SEARCH_SERVICE_NAV_END.ordinal]
        return labelText?.replace("{ZAAL}", roomName)
    }
}

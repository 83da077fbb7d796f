/*
 * Builds map-opening parameters for a stop in the tour browser, including its position in the
 * given tour, a clickable arrival carousel and an optional arrival popup. The stop is first turned
 * into an OpenMapItem, whose id is looked up in the tour to derive both the start-of-tour flag and
 * the stop number used in the arrival subtitle. Tour-derived fields such as the tour id and atrium
 * override are null when no tour is given.
 */
package nl.elviza.mmt.tours.map

import java.util.HashMap

import nl.elviza.core.domain.ContentDescription
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.maps.MapFeatureName
import nl.elviza.core.domain.tour.maps.OpenMapItem
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.domain.tour.maps.TargetReachedConfig
import nl.elviza.core.domain.tour.maps.TargetReachedPopupConfig
import nl.elviza.core.domain.Tour
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem

class OpenMapParamsForStopFactory(private val tourLabels: HashMap<Int, String>) {

    fun generateOpenMapParams(
        stop: TourBrowserItem.Stop,
        tour: Tour?,
        index: Int,
        hasNoTourDestinations: Boolean
    ): OpenMapParams {
        val targetItem = mapToTargetItem(stop)
        // A null tour yields a null index, which makes isStartOfTour false and the stop number an
        // empty string.
        val indexOfStop = tour?.indexOfStopInTour(targetItem.id)
        // Displayed stop number is the tour index plus two
        val stopNumber = indexOfStop?.inc()?.plus(1)?.toString().orEmpty()

        return OpenMapParams(
            containerIdToOpenIn = index,
            targetItem = targetItem,
            isStartOfTour = indexOfStop == 0,
            fromAtriumInstructionOverride = tour?.start?.fromAtriumInstructionOverride,
            tourLabels = tourLabels,
            onRouteText = getOnRouteText(stop.roomName),
            tourId = tour?.id,
            targetReachedConfig = getTargetReachedConfig(
                targetItem,
                stopNumber,
                hasNoTourDestinations,
                stop.contentDescription is ContentDescription.Label
            )
        )
    }

    /**
     * hasMedia is true whenever the stop has a primary layer, and the feature name prefers the mmt
     * code over the space entity name.
     */
    private fun mapToTargetItem(stop: TourBrowserItem.Stop): OpenMapItem {
        return OpenMapItem(
            roomId = stop.roomId,
            id = stop.id,
            title = stop.title.orEmpty(),
            hasMedia = stop.primaryLayer != null,
            imagePreview = stop.preview,
            mmtCode = stop.mmtCode,
            mapFeatureId = null,
            mapFeatureName = stop.mmtCode?.let { MapFeatureName(it) }
                ?: MapFeatureName(stop.movinSpaceEntityName)
        )
    }

    private fun getOnRouteText(roomName: String?): String? {
        // No room name means no route text at all, while a missing navigation label gives an empty
        // string instead of null.
        return if (roomName == null) {
            null
        } else {
            tourLabels[TourLabels.TOUR_SEARCH_SERVICE_NAV.ordinal]
                ?.replace("{ZAAL}", roomName)
                ?: ""
        }
    }

    private fun getTargetReachedConfig(
        targetItem: OpenMapItem,
        stopNumber: String,
        hasNoTourDestinations: Boolean,
        isLabelContent: Boolean
    ): TargetReachedConfig {
        // Stops without an mmt code use the no-mmt details label; in both branches a missing label
        // ends up as an empty string after the replace step.
        val baseTitle = if (targetItem.mmtCode == null) {
            tourLabels[TourLabels.TOUR_WAYFINDING_STOP_DETAILS_NO_MMT.ordinal] ?: ""
        } else {
            tourLabels[TourLabels.TOUR_WAYFINDING_STOP_DETAILS.ordinal]
        }

        // {#} is replaced by the stop number; for example, index 1 in the tour becomes 2 after inc
        // and 3 after plus, giving "3".
        val targetReachedLabel = baseTitle?.replace("{#}", stopNumber)
            ?: ""

        // Media takes precedence over label content, so a stop with both shows the play icon.
        val icon = when {
            targetItem.hasMedia -> R.drawable.ic_play
            isLabelContent -> R.drawable.ic_read_padded
            else -> R.drawable.ic_click_eye_padded
        }

        return TargetReachedConfig(
            carouselSubtitle = targetReachedLabel,
            carouselBottomTitle = targetItem.title,
            carouselIsClickable = true,
            carouselImageIcon = icon,
            targetReachedPopupConfig = getTargetReachedPopupConfig(hasNoTourDestinations)
        )
    }

    private fun getTargetReachedPopupConfig(hasNoTourDestinations: Boolean): TargetReachedPopupConfig? {
        // The arrival popup is built only when hasNoTourDestinations is false; otherwise the
        // carousel config carries a null popup.
        if (!hasNoTourDestinations) {
            val onArrivedInstruction = tourLabels[TourLabels.TOUR_WAYFINDING_END_STATE_INSTRUCTION.ordinal] ?: ""
            return TargetReachedPopupConfig(
                targetReachedPopupMessage = onArrivedInstruction,
                targetReachedPopupIcon = R.drawable.ic_checkmark
            )
        }
        return null
    }
}

package nl.elviza.maps.mapper

import nl.elviza.core.domain.tour.TourExhibitTranslation
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.domain.tour.maps.Room
import nl.elviza.maps.presentation.instructionForPageIdx
import nl.elviza.maps.viewstate.InstructionPagerViewState

import unnamed.RouteResult

fun RouteResult.toInstructionViewState(
    tourLabelsMap: HashMap<String, TourExhibitTranslation>,
    rooms: Map<String, Room>?,
    openMapParams: OpenMapParams,
    stopObjectLabel: String?,
    language: String,
): InstructionPagerViewState {
    // Builds one pager page per instruction node, using the node's index as the page index.
    val maneuverList =
        List(instructionNodes.size) { maneuverIndex ->
            instructionForPageIdx(
                this,
                maneuverIndex,
                tourLabelsMap,
                rooms,
                openMapParams,
                stopObjectLabel,
                language = language,
            )
        }

    return InstructionPagerViewState(
        bottomText = openMapParams.onRouteText ?: "",
        maneuvers = maneuverList,
    )
}

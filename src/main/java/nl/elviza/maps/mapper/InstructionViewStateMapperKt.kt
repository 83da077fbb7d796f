/*
 * Builds the instruction pager state for a route result, with one page for each instruction node,
 * each page filled by instructionForPageIdx and the title taken from the open-map parameters.
 */
package nl.elviza.maps.mapper

import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.domain.tour.maps.Room
import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.maps.presentation.instructionForPageIdx
import nl.elviza.maps.viewstate.InstructionPagerViewState

import unnamed.RouteResult

fun RouteResult.toInstructionViewState(
    tourLabelsMap: HashMap<Int, String>,
    rooms: Map<RoomId, Room>?,
    openMapParams: OpenMapParams,
    stopObjectLabel: String?,
    language: String,
): InstructionPagerViewState {
    // Pages are built by index, so page i belongs to instruction node i, and an empty node list
    // gives a pager with no instructions.
    val maneuverList =
        List(instructionNodes.size) { maneuverIndex ->
            instructionForPageIdx(
                maneuverIndex,
                tourLabelsMap,
                rooms,
                openMapParams,
                stopObjectLabel,
                language = language,
            )
        }

    // A missing on-route text gives an empty title, never null.
    return InstructionPagerViewState(
        title = openMapParams.onRouteText ?: "",
        instructions = maneuverList,
    )
}

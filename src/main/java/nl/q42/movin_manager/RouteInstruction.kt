package nl.q42.movin_manager

import com.dalrovex.routing.MovinRouteInstructionIndicator

/**
 * Custom route instruction which may have a combination of stairs up/down on multiple floors,
 * or any route instruction from Movin with just one floor it visits/changes to.
 */
data class RouteInstruction(
    val indicator: MovinRouteInstructionIndicator,
    val instructionText: String,
    val floorsExcludingTarget: List<Double>,
    val targetSpaceOnStartPositionFloor: MapSpace,
    val line: MapLine,
    val spacesExcludingTarget: Set<MapSpace>,
    val markers: List<MapMarker>
) {
    private val description = "RouteInstruction($indicator, text: $instructionText, floorsExcludingTarget: $floorsExcludingTarget)"

    /**
     * The target is appended last even if the set already holds it. Being declared in the body, it
     * is left out of equals and hashCode.
     */
    val spacesIncludingTarget = spacesExcludingTarget.toMutableList().apply { add(targetSpaceOnStartPositionFloor) }.toList()
}

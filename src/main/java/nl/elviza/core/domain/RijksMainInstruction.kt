/*
 * Wraps one routing-library RouteInstruction together with the app's own image URL and label key,
 * so that main steps can sit in one instruction list alongside sub instructions. Equality and
 * hashing cover all nine fields in declaration order. fromRouteInstruction builds an instance by
 * copying each field from a RouteInstruction and snapshotting its spaces with toList.
 */
package nl.elviza.core.domain

import com.dalrovex.routing.MovinRouteInstructionIndicator

import nl.q42.movin_manager.MapLine
import nl.q42.movin_manager.MapMarker
import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.RouteInstruction

class RijksMainInstruction(
    val indicator: MovinRouteInstructionIndicator,
    val instructionText: String,
    val floorsExcludingTarget: List<Double>,
    val targetSpaceOnStartPositionFloor: MapSpace,
    val line: MapLine,
    override val spacesExcludingTarget: List<MapSpace>,
    val markers: List<MapMarker>,
    override val imageUrl: String?,
    override val instructionLabelKey: String?
) : RijksInstruction() {

    /**
     * Two instructions are equal only when every field matches; the floor, space and marker lists
     * compare element by element through their equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RijksMainInstruction) return false

        if (indicator != other.indicator) return false
        if (instructionText != other.instructionText) return false
        if (floorsExcludingTarget != other.floorsExcludingTarget) return false
        if (targetSpaceOnStartPositionFloor != other.targetSpaceOnStartPositionFloor) return false
        if (line != other.line) return false
        if (spacesExcludingTarget != other.spacesExcludingTarget) return false
        if (markers != other.markers) return false
        if (imageUrl != other.imageUrl) return false
        if (instructionLabelKey != other.instructionLabelKey) return false

        return true
    }

    /**
     * Folds the field hashes as result = 31 * result + h, in the same order that equals checks
     * them, so equal instructions hash equally; a null imageUrl or instructionLabelKey contributes
     * 0.
     */
    override fun hashCode(): Int {
        var result = indicator.hashCode()
        result = 31 * result + instructionText.hashCode()
        result = 31 * result + floorsExcludingTarget.hashCode()
        result = 31 * result + targetSpaceOnStartPositionFloor.hashCode()
        result = 31 * result + line.hashCode()
        result = 31 * result + spacesExcludingTarget.hashCode()
        result = 31 * result + markers.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (instructionLabelKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RijksMainInstruction(indicator=$indicator, instructionText=$instructionText, floorsExcludingTarget=$floorsExcludingTarget, targetSpaceOnStartPositionFloor=$targetSpaceOnStartPositionFloor, line=$line, spacesExcludingTarget=$spacesExcludingTarget, markers=$markers, imageUrl=$imageUrl, instructionLabelKey=$instructionLabelKey)"
    }

    companion object {
        /**
         * imageUrl and instructionLabelKey are not taken from RouteInstruction and must be
         * supplied by the caller; spacesExcludingTarget is copied into a new list with toList.
         */
        fun fromRouteInstruction(
            routeInstruction: RouteInstruction,
            imageUrl: String?,
            instructionLabelKey: String?
        ) = RijksMainInstruction(
            indicator = routeInstruction.indicator,
            instructionText = routeInstruction.instructionText,
            floorsExcludingTarget = routeInstruction.floorsExcludingTarget,
            targetSpaceOnStartPositionFloor = routeInstruction.targetSpaceOnStartPositionFloor,
            line = routeInstruction.line,
            spacesExcludingTarget = routeInstruction.spacesExcludingTarget.toList(),
            markers = routeInstruction.markers,
            imageUrl = imageUrl,
            instructionLabelKey = instructionLabelKey
        )
    }
}

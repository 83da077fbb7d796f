/*
 * Models the items shown on a tour map: stops and main or sub route instructions, each with an id
 * and a segment number. The base class derives the displayed space, its floor and the space lists
 * from the concrete subtype through exhaustive when expressions, so a new subtype has to be
 * handled in each of them. Instructions carry a label key that getInstructionTitleForLabelKey
 * turns into a title. It tries an override text or a translated label first and falls back to the
 * main instruction's own text.
 */
package nl.elviza.mmt.tours.map.viewdata

import com.dalrovex.i18n.MovinTranslatableString
import com.dalrovex.maps.FloorPosition
import java.io.Serializable
import kotlin.jvm.Transient
import nl.q42.movin_manager.MapSpace
import nl.elviza.core.domain.InstructionOverride
import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.RijksMainInstruction

sealed class TourMapItem(
    val id: String,
    val segmentId: Int
) : Serializable {
    /**
     * For a main instruction the last space is the target appended in init, so the list always has
     * at least one element and last() cannot throw.
     */
    val space: MapSpace
        get() = when (this) {
            is MainInstruction -> spacesIncludingTarget.last()
            is SubInstruction -> targetSpace
            is Stop -> stopSpace
        }

    /**
     * A stop has only its own space, so it returns null here rather than an empty list.
     */
    val spacesExTarget: List<MapSpace>?
        get() = when (this) {
            is MainInstruction -> spacesIncludingTarget.dropLast(1)
            is SubInstruction -> spacesExcludingTarget
            is Stop -> null
        }

    val spacesIncTarget: List<MapSpace>
        get() = when (this) {
            is MainInstruction -> spacesIncludingTarget
            is SubInstruction -> spacesIncludingTarget
            is Stop -> listOf(stopSpace)
        }

    val isInstruction: Boolean
        get() = this is MainInstruction || this is SubInstruction

    val isRouteTarget: Boolean
        get() = this is Stop

    val floor: Double
        get() = this.space.floor

    class Stop(
        stopGuid: String,
        val title: String,
        val preview: Preview?,
        val stopSpaceName: String,
        val onRouteText: String?,
        val carouselSubtitle: String,
        val carouselBottomTitle: String,
        val carouselImageIcon: Int?,
        segmentId: Int,
        val stopSpace: MapSpace,
        val floorPosition: FloorPosition,
        val isClickable: Boolean
    ) : TourMapItem(stopGuid, segmentId)

    class MainInstruction(
        id: String,
        private val description: String,
        @Transient val routeInstruction: RijksMainInstruction,
        val startPositionFloor: Double,
        val imageUrl: String?,
        val instructionLabelKey: String?,
        segmentId: Int
    ) : TourMapItem(id, segmentId) {
        /**
         * Built once in init from the instruction's spaces, with its target on the start-position
         * floor appended last.
         */
        val spacesIncludingTarget: List<MapSpace>

        init {
            val mutableSpaces = routeInstruction.spacesExcludingTarget.toMutableList()
            mutableSpaces.add(routeInstruction.targetSpaceOnStartPositionFloor)
            spacesIncludingTarget = mutableSpaces.toList()
        }
    }

    class SubInstruction(
        id: String,
        val targetSpace: MapSpace,
        val spacesExcludingTarget: List<MapSpace>,
        val imageUrl: String?,
        val instructionLabelKey: String?,
        segmentId: Int
    ) : TourMapItem(id, segmentId) {
        /**
         * Uses the same order as the main instruction's list: the route spaces first, with the
         * target appended last.
         */
        val spacesIncludingTarget: List<MapSpace> =
            this.spacesExcludingTarget.toMutableList().apply { add(this@SubInstruction.targetSpace) }.toList()
    }

    /**
     * Only a label key equal to USETOURINSTRUCTION, in any letter case, consults the override;
     * other keys are translated directly. A stop takes the else branch of the label-key lookup.
     * When the key is null or no title results, the main instruction's instruction text is
     * returned, and for other items the empty string.
     */
    fun getInstructionTitleForLabelKey(override: InstructionOverride?): String {
        val mainInstruction = if (this is MainInstruction) {
                this
            } else {
                null
            }
        val instructionId = mainInstruction?.routeInstruction?.instructionText ?: ""
        val labelKey = when {
            this is SubInstruction -> instructionLabelKey
            this is MainInstruction -> instructionLabelKey
            else -> ""
        }
        val tourInstructionTitle = when {
            labelKey.equals("USETOURINSTRUCTION", ignoreCase = true) -> this.getTourStartInstructionTitleWithFallback(labelKey, override)
            else -> this.getMovinTranslatableName(labelKey)
        }
        return tourInstructionTitle ?: instructionId
    }

    fun getItemImageUrl(): String? {
        return when (this) {
            is SubInstruction -> this.imageUrl
            is MainInstruction -> this.imageUrl
            else -> null
        }
    }

    fun getMovinTranslatableName(labelKey: String?): String? {
        return if (labelKey != null) {
            MovinTranslatableString(labelKey, null).translated
        } else {
            null
        }
    }

    fun getTourStartInstructionTitleWithFallback(labelKey: String?, override: InstructionOverride?): String? {
        // Override text wins when present; otherwise the label key itself is translated, and a
        // null key yields null.
        val setInstructionTitle = override?.text ?: getMovinTranslatableName(labelKey)

        return setInstructionTitle
    }

    /**
     * Prints only the subtype name and the id, for example TourMapItem.Stop(id='a1').
     */
    override fun toString(): String = "TourMapItem.${this::class.java.simpleName}(id='$id')"
}

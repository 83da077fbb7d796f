/*
 * Represents a secondary route step leading to one target space, carrying the spaces passed on the
 * way, an optional image and an optional language-file label key. Equality and hashing cover all
 * four fields, and a null value hashes to 0.
 */
package nl.elviza.core.domain

import nl.q42.movin_manager.MapSpace

/**
 * It has no floor list, so RijksRoute ignores it when counting floor changes.
 */
class RijksSubInstruction(
    /**
     * The space this instruction leads to
     */
    val targetSpace: MapSpace,
    override val spacesExcludingTarget: List<MapSpace>,
    override val imageUrl: String?,
    /** label to get the instruction from the language file */
    override val instructionLabelKey: String?
) : RijksInstruction() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RijksSubInstruction) return false

        if (targetSpace != other.targetSpace) return false
        if (spacesExcludingTarget != other.spacesExcludingTarget) return false
        if (imageUrl != other.imageUrl) return false
        if (instructionLabelKey != other.instructionLabelKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = targetSpace.hashCode()
        result = 31 * result + spacesExcludingTarget.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (instructionLabelKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RijksSubInstruction(targetSpace=$targetSpace, spacesExcludingTarget=$spacesExcludingTarget, imageUrl=$imageUrl, instructionLabelKey=$instructionLabelKey)"
    }


}

/*
 * Sealed base for route instructions, each with optional image, label key and passed spaces.
 */
package nl.elviza.core.domain

import nl.q42.movin_manager.MapSpace

sealed class RijksInstruction {
    abstract val imageUrl: String?

    abstract val instructionLabelKey: String?

    abstract val spacesExcludingTarget: List<MapSpace>
}

/*
 * Holds one navigation node for kotlinx serialization; only micrioId may be absent from input, and
 * since this is not a data class, equality is by reference.
 */
package nl.elviza.core.services.json.maps

import kotlinx.serialization.Serializable

@Serializable
class NavigationNodeDTO (
    val id: String,
    val micrioId: String? = null,
    val floor: Int,
    val position: List<Double>,
    val links: List<LinkDTO>,
    val roomId: String,
    val isEntranceHallStartNode: Boolean,
    val skippableInstruction: Boolean,
)

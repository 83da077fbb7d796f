/*
 * Serializable arguments for opening the map in a given container: the target and optional
 * previous stop, tour labels, on-route text and the config for when the target is reached.
 */
package nl.elviza.mmt.tours.map

import java.io.Serializable
import nl.elviza.core.domain.InstructionOverride

data class OpenMapParams(
    val containerIdToOpenIn: Int,
    val targetItem: OpenMapItem.TargetItem,
    val previousItem: OpenMapItem.PreviousItem? = null,
    val isStartOfTour: Boolean = false,
    val fromAtriumInstructionOverride: InstructionOverride? = null,
    val tourLabels: HashMap<Int, String>,
    val onRouteText: String?,
    val tourId: String? = null,
    val targetReachedConfig: TargetReachedConfig
) : Serializable

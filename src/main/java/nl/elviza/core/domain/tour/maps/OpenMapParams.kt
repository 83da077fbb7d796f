/*
 * Bundles what opening a map needs: the target item, the container to show it in, tour labels and
 * text, and the target-reached config.
 */
package nl.elviza.core.domain.tour.maps

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize
import nl.elviza.core.domain.InstructionOverride

/**
 * Both Parcelable and Serializable, so either transport works.
 */
@Parcelize
data class OpenMapParams(
    val containerIdToOpenIn: Int,
    val targetItem: OpenMapItem,
    val isStartOfTour: Boolean = false,
    val fromAtriumInstructionOverride: InstructionOverride? = null,
    val tourLabels: HashMap<Int, String>,
    val onRouteText: String?,
    val tourId: String? = null,
    val targetReachedConfig: TargetReachedConfig,
) : Serializable, Parcelable

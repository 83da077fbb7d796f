/*
 * Immutable state for one stop screen; TourStopViewModel seeds it with only the stop and container
 * id and fills the other fields later through copies.
 */
package nl.elviza.mmt.tours.browser.viewdata

import androidx.media3.common.Player
import nl.elviza.core.domain.StopLayerMedia

data class TourStopViewState(
    val stop: TourBrowserItem,
    val player: Player? = null,
    val showingLayerMedia: StopLayerMedia? = null,
    val showingTranscription: TourPageTranscription? = null,
    val bottomContainerId: Int = -1,
)

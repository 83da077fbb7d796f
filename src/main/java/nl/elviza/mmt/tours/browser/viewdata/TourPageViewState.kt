/*
 * Describes one tour page: its browser item, an optional find-route panel, what fills the main
 * area, the secondary buttons and their visibility, and playback status. By default a page shows
 * media, is paused and idle, and has no pending map event. The player is private, so other code
 * cannot read it, yet it still counts in equals, hashCode and copy.
 */
package nl.elviza.mmt.tours.browser.viewdata

import androidx.media3.common.Player
import de.palm.composestateevents.StateEventWithContent
import de.palm.composestateevents.consumed
import nl.elviza.audiovideoplayer.PlayerState
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.mmt.tours.browser.vm.OpenMapViewEvent

data class TourPageViewState(
    val browserItem: TourBrowserItem,
    val findRouteViewState: TourStopFindRouteViewState? = null,
    val mainContentViewState: TourPageMainContentViewState = TourPageMainContentViewState.Media,
    val secondaryActionButtons: List<TourStopActionButtonSpec> = emptyList(),
    val isSecondaryActionButtonsVisible: Boolean = true,
    val playerState: PlayerState = PlayerState(RijksMediaPlaybackState.IDLE, null),
    private val player: Player? = null,
    val isPaused: Boolean = true,
    val openMapEvent: StateEventWithContent<OpenMapViewEvent> = consumed()
) {
    companion object {
        /**
         * Builds a preview stop page with one Show map button. Setting findRoute adds the preview
         * route panel.
         */
        fun previewStopDummy(findRoute: Boolean = false) =
            TourPageViewState(
                browserItem = TourBrowserItem.Stop.previewDummy,
                findRouteViewState = if (findRoute) TourStopFindRouteViewState.previewDummy else null,
                secondaryActionButtons = listOf(TourStopActionButtonSpec.ShowMap("Show map"))
            )
    }
}

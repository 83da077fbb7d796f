/*
 * Draws the main area of a tour page by choosing on the page's main content state: a media state
 * gets a full-size stop media player wired to playback callbacks, and an action-button state gets
 * a centered set of buttons.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.coreui.viewstate.RijksMediaProgressState
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.browser.viewdata.TourPageMainContentViewState
import nl.elviza.mmt.tours.browser.viewdata.TourPageViewState
import nl.elviza.mmt.tours.browser.viewdata.TourStopActionButtonSpec

/**
 * Every click and animation callback defaults to a no-op, so callers wire only what they need;
 * progress is passed on as a lambda rather than read here.
 */
@Composable
fun TourPageViewState.TourPageMainContent(
    playbackState: (String) -> RijksMediaPlaybackState,
    primaryMediaId: String,
    playbackProgress: () -> RijksMediaProgressState,
    onPlayPauseClick: (TourBrowserItem) -> Unit = {},
    onSeekBackClick: () -> Unit = {},
    onSeekForwardClick: () -> Unit = {},
    onPlayAnimationFinished: () -> Unit = {},
    onActionButtonClick: (TourStopActionButtonSpec) -> Unit = {},
) {
    // Copying the property into a local val lets the branches smart-cast it and read its fields.
    when(val mainContentViewState = this.mainContentViewState) {
        is TourPageMainContentViewState.Media -> {
            // Playback state is always looked up by primaryMediaId, whatever media this state
            // holds; tapping play or pause hands the page's browserItem to onPlayPauseClick.
            TourStopMediaPlayer(
                playbackState = playbackState(primaryMediaId),
                progress = playbackProgress,
                onPlayPauseClicked = { onPlayPauseClick(browserItem) },
                onSeekBackClicked = onSeekBackClick,
                onSeekForwardClicked = onSeekForwardClick,
                onCircularScrimFinished = onPlayAnimationFinished,
                modifier = Modifier.fillMaxSize()
            )
        }
        is TourPageMainContentViewState.ActionButtons -> {
            // The child's own align(Center) overrides the Box's TopStart content alignment, so the
            // buttons sit centered.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Each click passes the tapped button spec straight to onActionButtonClick.
                TourPageActionButtons(
                    actionButtons = mainContentViewState.actionButtons,
                    onActionButtonClicked = onActionButtonClick,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}

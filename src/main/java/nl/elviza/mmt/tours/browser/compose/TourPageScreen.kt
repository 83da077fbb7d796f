/*
 * Renders one tour stop as a full screen. It gets a page view model from the stop state and
 * collects that model's view state, which drives the page content. The view model's handlers
 * become the page's click callbacks. One-shot open-map events are passed to the caller and then
 * marked handled. Media-player and transcript modals are layered on top whenever the stop state
 * holds the matching data.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import de.palm.composestateevents.EventEffect

import nl.elviza.audiovideoplayer.playbackState
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.browser.viewdata.TourPageTranscription
import nl.elviza.mmt.tours.browser.viewdata.TourStopViewState
import nl.elviza.mmt.tours.browser.vm.OpenMapViewEvent
import nl.elviza.mmt.tours.browser.vm.builder.tourPageViewModel

@Composable
fun TourPageScreen(
    autoPlay: Boolean,
    stopViewState: TourStopViewState,
    onOpenMapViewEvent: (OpenMapViewEvent) -> Unit = {},
    onMediaPlayerClick: (StopLayerMedia) -> Unit = {},
    onTranscriptionClick: (TourPageTranscription) -> Unit = {},
    onMediaPlayerDismiss: () -> Unit = {},
    onTranscriptDismiss: () -> Unit = {},
    onMenuClicked: () -> Unit = {},
    onViewDisposed: () -> Unit = {},
) {
    // The fourth callback is an empty lambda, so whatever the view model reports through it is
    // ignored by this screen.
    val tourPageVM = stopViewState.tourPageViewModel(
        autoPlay,
        onMediaPlayerClick,
        onTranscriptionClick,
        {}
    )
    // Collection pauses while the lifecycle is below started, and every emission recomposes the
    // page and the playbackState lambda below.
    val tourPageViewState by tourPageVM.viewState.collectAsStateWithLifecycle()

    // Keyed on Unit, so the effect is set up once on entering composition and onViewDisposed fires
    // only when the screen leaves composition, not on recomposition.
    DisposableEffect(Unit) {
        onDispose { onViewDisposed() }
    }

    // When the event carries content, onOpenMapViewEvent runs with it first, then
    // onMapViewEventHandled consumes the event so it does not fire again.
    EventEffect(
        tourPageViewState.openMapEvent,
        {
            tourPageVM.onMapViewEventHandled()
        },
        onOpenMapViewEvent
    )

    Scaffold(
        modifier = Modifier.semantics {
            // A null title leaves the screen with no content description.
            stopViewState.stop.title?.let {
                contentDescription = it
            }
        },
        topBar = {
            TourToolbar(
                modifier = Modifier.consumeWindowInsets(TopAppBarDefaults.windowInsets),
                iconRes = R.drawable.ic_chevron_left_white,
                onMenuClick = onMenuClicked
            )
        },
        content = { innerPadding ->
            TourPage(
                viewState = tourPageViewState,
                playbackState = {
                    tourPageViewState.playerState.playbackState(it)
                },
                playbackProgress = tourPageVM::playbackProgress,
                onPlayPauseClicked = tourPageVM::onPrimaryPlayPauseClicked,
                onLayerClicked = tourPageVM::onLayerClicked,
                onSeekBackClicked = tourPageVM::onSeekBackClicked,
                onSeekForwardClicked = tourPageVM::onSeekForwardClicked,
                onFindRouteClicked = tourPageVM::onFindRouteClicked,
                onActionButtonClicked = tourPageVM::onActionButtonClicked,
                onDismissRouteClicked = tourPageVM::onDismissRouteClicked,
                modifier = Modifier
                    .consumeWindowInsets(innerPadding),
            )
        }
    )
    // The player modal needs both a player and a media item, so a media item with no player shows
    // nothing.
    if (stopViewState.player != null && stopViewState.showingLayerMedia != null) {
        MediaPlayerModal(
            stopViewState.player,
            stopViewState.showingLayerMedia,
            onMediaPlayerDismiss
        )
    }
    // Shown independently of the player modal, so both can be open together.
    if (stopViewState.showingTranscription != null) {
        TourPageTranscriptModal(
            stopViewState.showingTranscription,
            onTranscriptDismiss
        )
    }
}

package nl.elviza.mmt.tours.browser.contentviews

import androidx.compose.runtime.Composable
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.mmt.tours.browser.compose.TourPageScreen
import nl.elviza.mmt.tours.browser.viewdata.TourPageTranscription
import nl.elviza.mmt.tours.browser.viewdata.TourStopViewState
import nl.elviza.mmt.tours.browser.vm.OpenMapViewEvent

/**
 * One stop on its own page; the toolbar's back icon goes back from the fragment.
 */
@Composable
fun TourStopContent(
    stopFragment: TourStopFragment,
    state: TourStopViewState,
    onOpenMapViewEvent: (OpenMapViewEvent) -> Unit,
    onShowLayerMedia: (StopLayerMedia) -> Unit,
    onShowTranscription: (TourPageTranscription) -> Unit,
    onLayerMediaDismissRequested: () -> Unit,
    onTranscriptionDismissRequested: () -> Unit,
    onViewDisposed: () -> Unit
) = TourPageScreen(
    autoPlay = stopFragment.supportMapNavigation,
    stopViewState = state,
    onOpenMapViewEvent = onOpenMapViewEvent,
    onMediaPlayerClick = onShowLayerMedia,
    onTranscriptionClick = onShowTranscription,
    onMediaPlayerDismiss = onLayerMediaDismissRequested,
    onTranscriptDismiss = onTranscriptionDismissRequested,
    onMenuClicked = { stopFragment.activity?.onBackPressedDispatcher?.onBackPressed() },
    onViewDisposed = onViewDisposed
)

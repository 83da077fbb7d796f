/*
 * Lays out the tour browser: a scaffold with a toolbar and the paged tour content, with a media
 * modal and a transcript modal drawn when the view state holds something to show. Every user
 * action goes out through a callback, so the caller owns all state changes. The only state the
 * screen keeps itself is the accessibility description of the selected page. The modals are
 * emitted after the scaffold.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserViewState
import nl.elviza.mmt.tours.browser.viewdata.TourPageTranscription
import nl.elviza.mmt.tours.browser.vm.OpenMapViewEvent

@Composable
fun TourBrowserScreen(
    viewState: TourBrowserViewState,
    onShowLayerMedia: (StopLayerMedia) -> Unit = {},
    onShowTranscription: (TourPageTranscription) -> Unit = {},
    onMediaLayerDismissRequested: () -> Unit = {},
    onTranscriptionDismissRequested: () -> Unit = {},
    onMenuClicked: () -> Unit = {},
    openMapViewEventCallback: (OpenMapViewEvent) -> Unit = {},
    onDiscoverMoreClicked: () -> Unit = {},
    onPageSelected: (Int) -> Unit = {},
    onViewDisposed: () -> Unit = {}
) {
    // Because the key is Unit, the effect is created once, and onViewDisposed runs only when the
    // screen leaves composition, not on each recomposition.
    DisposableEffect(key1 = Unit) {
        onDispose {
            onViewDisposed()
        }
    }
    // This value is remembered across recompositions and starts as null, so the screen's
    // description is empty until a page is selected.
    var pageContentDescription: String? by remember { mutableStateOf(null) }
    // The handler first notifies the caller, then stores the page title. The index must be valid
    // for viewState.items, or the lookup throws. For example, selecting page 2 sets the
    // description to items[2].title.
    val pageSelectedHandler: (Int) -> Unit = { pageIndex ->
        onPageSelected(pageIndex)
        pageContentDescription = viewState.items[pageIndex].title
    }

    Scaffold(
        modifier = Modifier
            .semantics(mergeDescendants = false) {
                // With mergeDescendants set to false, child nodes stay separate for accessibility.
                // orEmpty turns a null description into an empty string.
                contentDescription = pageContentDescription.orEmpty()
            },
        topBar = {
            TourToolbar(
                modifier = Modifier
                    .consumeWindowInsets(TopAppBarDefaults.windowInsets),
                onMenuClick = onMenuClicked
            )
        },
        containerColor = Color.Transparent
    ) { scaffoldPadding ->
        TourBrowserContent(
            scaffoldPadding = scaffoldPadding,
            viewState = viewState,
            onShowLayerMedia = onShowLayerMedia,
            onShowTranscription = onShowTranscription,
            onMapViewEvent = openMapViewEventCallback,
            onDiscoverMore = onDiscoverMoreClicked,
            onPageSelected = pageSelectedHandler
        )
    }
    // The media modal appears only when both the player and showingLayerMedia are non-null. A
    // layer without a player shows nothing.
    viewState.player?.let { player ->
        viewState.showingLayerMedia?.let { mediaLayer ->
            MediaPlayerModal(
                player = player,
                mediaLayer = mediaLayer,
                onMediaLayerDismissRequested = onMediaLayerDismissRequested
            )
        }
    }
    // The transcript modal is checked separately from the media modal, so both can be shown at the
    // same time.
    viewState.showingTranscription?.let { showingTranscription ->
        TourPageTranscriptModal(
            tourPageTranscription = showingTranscription,
            onDismissClicked = onTranscriptionDismissRequested
        )
    }
}

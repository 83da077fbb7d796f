/*
 * Builds the view model behind one tour page in Compose, either for a page inside the tour browser
 * or for a stop shown on its own. The two public composable extensions check inspection mode: in a
 * preview they build the model directly, and otherwise they hand construction to resaca's
 * viewModelScoped so it outlives recompositions. Both then pass through a private adapter that
 * turns their view state into the arguments of buildTourPageViewModel. That function returns
 * either a static stub for previews or a TourPageViewModelImpl wired to the given callbacks.
 */
package nl.elviza.mmt.tours.browser.vm.builder

import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.mmt.tours.browser.viewdata.TourPageTranscription
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalInspectionMode
import com.sebaslogen.resaca.KeyInScopeResolver
import com.sebaslogen.resaca.viewModelScoped
import kotlinx.coroutines.flow.MutableStateFlow
import nl.elviza.core.domain.Tour
import nl.elviza.coreui.viewstate.RijksMediaProgressState
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserViewState
import nl.elviza.mmt.tours.browser.viewdata.TourPageViewState
import nl.elviza.mmt.tours.browser.viewdata.TourStopViewState
import nl.elviza.mmt.tours.browser.vm.TourPageViewModel
import nl.elviza.mmt.tours.browser.vm.TourPageViewModelImpl

/**
 * Gives the view model for the browser page at index page, which must be a valid index into items.
 */
@Composable
fun TourBrowserViewState.tourPageViewModel(
    page: Int,
    keys: KeyInScopeResolver<TourBrowserItem>,
    onShowLayerMedia: (StopLayerMedia) -> Unit,
    onShowTranscription: (TourPageTranscription) -> Unit,
    onDiscoverMore: () -> Unit,
    isPreview: Boolean,
): TourPageViewModel {
    // In inspection mode nothing is remembered, so every recomposition builds a new model, and the
    // caller's isPreview is passed on unchanged.
    return if (LocalInspectionMode.current) {
        tourPageViewModel(this, page, onShowLayerMedia, onShowTranscription, onDiscoverMore, isPreview)
    } else {
        // The page item is the scope key; keys decides whether it is still in scope
        viewModelScoped(
            key = items[page],
            keyInScopeResolver = keys,
        ) { tourPageViewModel(this, page, onShowLayerMedia, onShowTranscription, onDiscoverMore, isPreview) }
    }
}

/**
 * Gives the view model for a single stop shown outside the browser.
 */
@Composable
fun TourStopViewState.tourPageViewModel(
    supportMapNavigation: Boolean,
    onShowLayerMedia: (StopLayerMedia) -> Unit,
    onShowTranscription: (TourPageTranscription) -> Unit,
    onDiscoverMore: () -> Unit,
): TourPageViewModel {
    // Here isPreview follows inspection mode: true in a preview, false otherwise.
    return if (LocalInspectionMode.current) {
        tourPageViewModel(this, supportMapNavigation, onShowLayerMedia, onShowTranscription, onDiscoverMore, isPreview = true)
    } else {
        // With no key, the model is held only by this call's place in the composition.
        viewModelScoped {
            tourPageViewModel(this, supportMapNavigation, onShowLayerMedia, onShowTranscription, onDiscoverMore, isPreview = false)
        }
    }
}

/**
 * A lone stop is always built with isStandAlone = true and a null tour, and map navigation is left
 * to the caller.
 */
private fun tourPageViewModel(
    state: TourStopViewState,
    supportMapNavigation: Boolean,
    onShowLayerMedia: (StopLayerMedia) -> Unit,
    onShowTranscription: (TourPageTranscription) -> Unit,
    onDiscoverMore: () -> Unit,
    isPreview: Boolean,
): TourPageViewModel =
    buildTourPageViewModel(state.stop, state.bottomContainerId, onShowLayerMedia, onShowTranscription, onDiscoverMore, isStandAlone = true, supportMapNavigation = supportMapNavigation, tour = null, isPreview)

/**
 * Browser pages always get isStandAlone = false, supportMapNavigation = true and the browser's
 * tour, and items[page] throws if page is out of range.
 */
private fun tourPageViewModel(
    state: TourBrowserViewState,
    page: Int,
    onShowLayerMedia: (StopLayerMedia) -> Unit,
    onShowTranscription: (TourPageTranscription) -> Unit,
    onDiscoverMore: () -> Unit,
    isPreview: Boolean,
): TourPageViewModel =
    buildTourPageViewModel(state.items[page], state.bottomContainerId, onShowLayerMedia, onShowTranscription, onDiscoverMore, isStandAlone = false, supportMapNavigation = true, state.tour, isPreview)

private fun buildTourPageViewModel(
    item: TourBrowserItem,
    bottomContainerId: Int,
    onShowLayerMedia: (StopLayerMedia) -> Unit,
    onShowTranscription: (TourPageTranscription) -> Unit,
    onDiscoverMore: () -> Unit,
    isStandAlone: Boolean,
    supportMapNavigation: Boolean,
    tour: Tour?,
    isPreview: Boolean,
): TourPageViewModel {
    // The preview stub ignores bottomContainerId and the three callbacks, so nothing in a preview
    // can react to user actions.
    return if (isPreview) {
        object : TourPageViewModel() {
            private val item = item
            private val isStandAlone = isStandAlone
            private val supportMapNavigation = supportMapNavigation
            private val tour = tour
            /**
             * Whatever item was passed, a preview always shows the same dummy stop state with
             * empty playback progress.
             */
            override val viewState = MutableStateFlow(TourPageViewState.previewStopDummy())
            override val playbackProgress: RijksMediaProgressState
                get() = RijksMediaProgressState.EMPTY
        }
    } else {
        TourPageViewModelImpl(item, bottomContainerId, onShowLayerMedia, onShowTranscription, onDiscoverMore, isStandAlone, supportMapNavigation, tour)
    }
}

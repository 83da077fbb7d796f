/*
 * Defines the contract for a tour page view model: subclasses must expose a state flow of the page
 * state and a playback progress holder. Every click and event callback has an empty default body,
 * so a subclass overrides only the ones it handles.
 */
package nl.elviza.mmt.tours.browser.vm

import kotlinx.coroutines.flow.StateFlow
import nl.elviza.core.domain.StopLayer
import nl.elviza.coreui.viewstate.RijksMediaProgressState
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.browser.viewdata.TourPageViewState
import nl.elviza.mmt.tours.browser.viewdata.TourStopActionButtonSpec

abstract class TourPageViewModel : RxViewModel() {

    abstract val viewState: StateFlow<TourPageViewState>

    abstract val playbackProgress: RijksMediaProgressState

    open fun onPrimaryPlayPauseClicked(tourBrowserItem: TourBrowserItem) { }

    open fun onActionButtonClicked(tourStopActionButtonSpec: TourStopActionButtonSpec) { }

    open fun onLayerClicked(layer: StopLayer) { }

    open fun onFindRouteClicked() { }

    open fun onSeekForwardClicked() { }

    open fun onSeekBackClicked() { }

    /**
     * Empty unless overridden; subclasses decide what handling a map event resets.
     */
    open fun onMapViewEventHandled() { }

    open fun onDismissRouteClicked() { }
}

package nl.elviza.mmt.tours.browser

import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.flow.StateFlow
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.mmt.tours.browser.contentviews.StopContainerViewModel
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserViewState
import nl.elviza.mmt.tours.browser.viewdata.TourPageTranscription

/**
 * Base ViewModel for the tour stop pages shown by [BrowserFragment].
 */
abstract class BrowserViewModel(
    val title: String,
    itemId: String?
) : StopContainerViewModel() {

    abstract val viewState: StateFlow<TourBrowserViewState>
    abstract val items: List<TourBrowserItem>

    /**
     * The user has selected layer media to show.
     */
    abstract fun onShowLayerMedia(media: StopLayerMedia)

    /**
     * The user has requested to hide the layer media.
     */
    abstract fun onLayerMediaDismissRequested()

    abstract fun onShowTranscription(transcription: TourPageTranscription)

    abstract fun onTranscriptionDismissRequested()

    /**
     * Called from the UI when the browser view has been disposed.
     */
    abstract fun onViewDisposed()

    /**
     * Time in millisecs when the ViewModel was created, used to skip the close confirmation
     * when the tour is closed quickly after starting.
     */
    val startUpMs = System.currentTimeMillis()

    /**
     * Index of the item with the Id we must start the tour with, or 0 if there is no such item.
     */
    val selectedTourBrowserIndexOnStart by lazy(LazyThreadSafetyMode.NONE) {
        // indexOfFirst gives -1 when no item matches, for example when itemId is null.
        // coerceAtLeast turns -1 into 0, so the first page is used, while a match at 3 stays 3.
        items.indexOfFirst { it.id == itemId }.coerceAtLeast(0)
    }

    /**
     * Whether an app review may be requested when the tour is closed.
     */
    abstract fun mayAskForAppReview(): Boolean
}

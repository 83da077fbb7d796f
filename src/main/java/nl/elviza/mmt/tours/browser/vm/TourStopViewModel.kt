/*
 * Keeps one stop's screen state and merges into it the player published by a media delegate.
 * Construction seeds the state with the stop and container id, creates the delegate, then collects
 * the delegate's state so each emission copies its player in. Callbacks open or close overlays by
 * copying the state, and only closing layer media also calls the delegate. onViewDisposed and
 * onCleared pass shutdown and cleanup to the delegate.
 */
package nl.elviza.mmt.tours.browser.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import nl.elviza.audiovideoplayer.MediaViewModelDelegate
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.browser.mapper.toMediaId
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.browser.viewdata.TourPageTranscription
import nl.elviza.mmt.tours.browser.viewdata.TourStopViewState

/**
 * Provides the viewstate for an individual TourStop.
 * [viewState] is Flow<[TourStopViewState]>. It carries the stop, the player of the media delegate
 * and the layer media or transcription that is currently shown.
 */
class TourStopViewModel(
    private val stop: TourBrowserItem.Stop,
    private val bottomContainerId: Int,
    private val tourLabels: HashMap<Int, String>,
) : RxViewModel(),
    AppModule by injector,
    ServicesModule by injector,
    MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector,
    ForYouModule by injector,
    RouteEditorModule by injector,
    TourProgressModule by injector,
    MapsModule by injector {

    private val _viewState = MutableStateFlow(
        TourStopViewState(
            stop,
            bottomContainerId = bottomContainerId
        )
    )
    val viewState: StateFlow<TourStopViewState> = _viewState

    private val mediaDelegate: MediaViewModelDelegate = MediaViewModelDelegate(appContext)

    init {
        // Must stay below the mediaDelegate declaration, because Kotlin runs property initializers
        // and init blocks in source order and would otherwise read mediaDelegate before it is
        // assigned.
        startObservingMediaDelegate()
    }

    fun onShowLayerMedia(media: StopLayerMedia) {
        _viewState.update { it.copy(showingLayerMedia = media) }
    }

    fun onShowTranscription(tourPageTranscription: TourPageTranscription) {
        _viewState.update { it.copy(showingTranscription = tourPageTranscription) }
    }

    fun onLayerMediaDismissRequested() {
        // The delegate is called before the overlay leaves the state; dismissing a transcription
        // makes no delegate call.
        mediaDelegate.removeMediaItem()
        _viewState.update { it.copy(showingLayerMedia = null) }
    }

    fun onTranscriptionDismissRequested() {
        _viewState.update { it.copy(showingTranscription = null) }
    }

    private fun startObservingMediaDelegate() {
        // Only the player is copied, and this collection stops when viewModelScope is cancelled on
        // clear.
        mediaDelegate.viewState
            .onEach { s -> _viewState.update { it.copy(player = s.player) } }
            .launchIn(viewModelScope)
    }

    fun onViewDisposed() {
        mediaDelegate.stopPlayback(stop.toMediaId())
    }

    override fun onCleared() {
        super.onCleared()
        mediaDelegate.onCleared()
    }
}

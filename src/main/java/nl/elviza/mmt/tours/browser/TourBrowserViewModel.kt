/*
 * Turns a Tour into an ordered page list (an optional intro, every stop, an optional outro) and
 * exposes it with player data and dialog state through one StateFlow. The current page is not held
 * here; it is read back from the one-based progress stored in userRouteUseCases, so onPageSelected
 * must write progress before anything reads selectedPageIdx. A MediaViewModelDelegate supplies
 * player state, and each update rechecks whether the next-page button is highlighted, which
 * happens when the current page's media has ended. Construction clears visited rooms, tour
 * preferences and the previous stop, and onCleared releases the delegate.
 */
package nl.elviza.mmt.tours.browser

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import nl.elviza.audiovideoplayer.MediaViewModelDelegate
import nl.elviza.audiovideoplayer.playbackState
import nl.elviza.core.analytics.logStopOpen
import nl.elviza.core.analytics.logStopOpenTranscription
import nl.elviza.core.domain.ContentDescription
import nl.elviza.core.domain.MediaType
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.core.domain.Tour
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.mmt.tours.browser.mapper.toMediaItem
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserViewState
import nl.elviza.mmt.tours.browser.viewdata.TourPageTranscription

/**
 * ViewModel for the TourBrowserFragment.
 */
internal class TourBrowserViewModel(
    val tour: Tour,
    itemIdToStartWith: String?,
    navigationContainerId: Int
) : BrowserViewModel(tour.title, itemIdToStartWith) {

    private val mediaDelegate = MediaViewModelDelegate(appContext)

    /**
     * Built once at construction. A second call below fills the initial view state with a
     * separately built list of the same pages.
     */
    override val items = toTourBrowserItems()

    private val _viewState = MutableStateFlow(
        TourBrowserViewState(
            items = toTourBrowserItems(),
            bottomContainerId = navigationContainerId,
            tour = tour,
            initialSelectedIndex = selectedTourBrowserIndexOnStart,
        )
    )

    override val viewState: StateFlow<TourBrowserViewState> = _viewState

    /**
     * Property initializers above run first, in declaration order, so mediaDelegate, items and
     * _viewState already exist when the collector started here first reads them.
     */
    init {
        clearVisitedRoomsUseCase()
        mapsUseCases.clearTourPreferences()
        startObservingMediaDelegate()
        // Delete the previous selected stop
        mapsUseCases.clearPreviousStop()
    }

    override fun onCleared() {
        super.onCleared()
        mediaDelegate.onCleared()
    }

    private fun startObservingMediaDelegate() {
        mediaDelegate.viewState
            .onEach {
                // Copies only the player part of the delegate state, then works out the highlight
                // again, because a playback change may mean the current page's media just ended.
                _viewState.update { state -> state.copy(player = it.player) }
                updateNextPageButtonHighlighted()
            }
            .launchIn(viewModelScope)
    }

    private fun updateNextPageButtonHighlighted() {
        // Needs a non-empty items list and stored progress within its bounds. For example,
        // progress 3 gives index 2, and the button is highlighted only while that item's media id
        // reports ENDED.
        val mediaItem = items[selectedPageIdx].toMediaItem(appContext)
        val playerState = mediaDelegate.viewState.value.playerState
        val mediaId = mediaItem.mediaId
        val playbackState = playerState.playbackState(mediaId)
        _viewState.update { state -> state.copy(isNextPageButtonHighlighted = playbackState == RijksMediaPlaybackState.ENDED) }
    }

    /**
     * Position 0 is stored as progress 1, which selectedPageIdx maps back to 0. The stop log, the
     * highlight update and currentStopItem all read that stored value, so setProgress has to run
     * first.
     */
    fun onPageSelected(position: Int) {
        // Use one-based numbers for progress
        userRouteUseCases.setProgress(
            id = tour.id,
            type = tour.type,
            progress = position + 1
        )

        // Log stop opened event
        currentStopItem()
            ?.let {
                val mmtId = it.mmtCode
                // Only stop pages with an mmtCode are logged; the intro, the outro and stops
                // without a code produce no event.
                if (mmtId != null)
                    rijksAnal.logStopOpen(mmtId, position)
            }

        updateNextPageButtonHighlighted()
        // Playback of the previous page's media stops after the switch.
        mediaDelegate.stopPlayback()
    }

    /**
     * A stored progress of 0 gives -1, which is clamped to 0, and progress 5 gives index 4; there
     * is no upper clamp.
     */
    val selectedPageIdx: Int
        get() = (userRouteUseCases.getProgress(tour.id, tour.type) - 1).coerceAtLeast(0)

    /**
     * True only when the last page is selected. With an empty list the right side is -1, so the
     * result is false.
     */
    override fun mayAskForAppReview() =
        selectedPageIdx == (items.size - 1)

    ///////////////////////////////////////////////////////////////////////////
    // INTERFACE BrowserViewModelActions
    ///////////////////////////////////////////////////////////////////////////

    override fun onShowLayerMedia(media: StopLayerMedia) {
        _viewState.update { it.copy(showingLayerMedia = media) }
    }

    override fun onLayerMediaDismissRequested() {
        // The delegate's media item is removed before the layer is cleared from the state.
        mediaDelegate.removeMediaItem()
        _viewState.update { it.copy(showingLayerMedia = null) }
    }

    override fun onTranscriptionDismissRequested() {
        _viewState.update { it.copy(showingTranscription = null) }
    }

    override fun onShowTranscription(tourPageTranscription: TourPageTranscription) {
        _viewState.update { it.copy(showingTranscription = tourPageTranscription) }
        // Logging happens only when the current page is a stop; the transcription is shown either
        // way.
        currentStopItem()
            ?.let {
                rijksAnal.logStopOpenTranscription(
                    it.objectNumber,
                    it.mmtCode,
                    selectedPageIdx
                )
            }
    }

    override fun onViewDisposed() {
        // Only playback stops here; the delegate itself is released in onCleared.
        mediaDelegate.stopPlayback()
    }

    ///////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * maps kotlin [Tour] model class to view model [TourBrowserItem] list.
     */
    private fun toTourBrowserItems(): List<TourBrowserItem> =
        ArrayList<TourBrowserItem>(tour.stops.size + 2).apply {
            // Capacity covers all stops plus an intro and an outro. The intro prefers its audio
            // URL: also returns the non-null URL, so the video branch runs only when audioUrl is
            // null, and nothing is added when both are null. For example, an intro with only a
            // video, three stops and no outro give four pages, with the stops at indices 1 to 3.
            tour.intro
                ?.let {
                    it.audioUrl?.also { url ->
                        add(
                            TourBrowserItem.Intro(
                                title = it.title,
                                shortTitle = it.shortTitle,
                                description = it.description,
                                preview = it.image,
                                mediaUrl = url,
                                mediaType = MediaType.Audio,
                                transcription = it.transcription?.let(ContentDescription::Transcription)
                            )
                        )
                    } ?: it.videoUrl?.also { url ->
                        add(
                            TourBrowserItem.Intro(
                                title = it.title,
                                shortTitle = it.shortTitle,
                                description = it.description,
                                preview = it.image,
                                mediaUrl = url,
                                mediaType = MediaType.Video,
                                transcription = it.transcription?.let(ContentDescription::Transcription)
                            )
                        )
                    }
                }

            // Stops keep their tour order, and a missing title becomes an empty string.
            tour.stops.forEach { stop ->
                add(
                    TourBrowserItem.Stop(
                        stop.guid,
                        stop.roomName,
                        stop.roomId,
                        stop.objectNumber,
                        stop.mmtCode,
                        stop.title.orEmpty(),
                        stop.image,
                        primaryLayer = stop.primaryLayer,
                        layers = stop.layers,
                        contentDescription = stop.contentDescription,
                        movinSpaceEntityName = stop.movinSpaceEntityName,
                        imageTranscription = stop.imageTranscription
                    )
                )
            }

            tour.outro
                ?.let {
                    // Uses the same audio-then-video choice as the intro. The outro's preview is
                    // the intro's image, which is null when the tour has no intro.
                    it.audioUrl?.also { url ->
                        add(
                            TourBrowserItem.Outro(
                                title = it.title,
                                shortTitle = it.shortTitle,
                                description = it.description,
                                preview = tour.intro?.image,
                                mediaUrl = url,
                                mediaType = MediaType.Audio,
                                transcription = it.transcription?.let(ContentDescription::Transcription)
                            )
                        )
                    } ?: it.videoUrl?.also { url ->
                        add(
                            TourBrowserItem.Outro(
                                title = it.title,
                                shortTitle = it.shortTitle,
                                description = it.description,
                                preview = tour.intro?.image,
                                mediaUrl = url,
                                mediaType = MediaType.Video,
                                transcription = it.transcription?.let(ContentDescription::Transcription)
                            )
                        )
                    }
                }
        }

    /**
     * Returns null when the selected page is the intro or the outro.
     */
    private fun currentStopItem() =
        items[selectedPageIdx] as? TourBrowserItem.Stop
}

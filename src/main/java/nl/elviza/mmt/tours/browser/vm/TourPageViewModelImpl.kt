/*
 * Drives one page of a tour browser by turning a single TourBrowserItem (intro, stop or outro)
 * into a TourPageViewState and routing taps to callbacks, media playback or a map-open event. The
 * state lives in one MutableStateFlow, seeded at construction from the item and the tour labels.
 * Two flows launched in init keep it current: the media delegate's player state and, for stops
 * with a room, the visited-rooms stream. Opening the map is a one-shot event that stays triggered
 * until the UI calls onMapViewEventHandled. Dependencies such as the use cases, appContext and the
 * labels provider come from module interfaces delegated to injector.
 */
package nl.elviza.mmt.tours.browser.vm

import androidx.lifecycle.viewModelScope

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

import nl.elviza.audiovideoplayer.MediaViewModelDelegate
import nl.elviza.audiovideoplayer.PlayerState
import nl.elviza.audiovideoplayer.playbackState
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.ContentDescription
import nl.elviza.core.domain.MediaType
import nl.elviza.core.domain.StopLayer
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.core.domain.StopLayerType
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourLabels
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.coreui.viewstate.RijksMediaProgressState
import nl.elviza.coreui.viewstate.isPlayingOrBuffering
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.browser.mapper.hasMedia
import nl.elviza.mmt.tours.browser.mapper.toMediaId
import nl.elviza.mmt.tours.browser.mapper.toMediaItem
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.browser.viewdata.TourPageMainContentViewState
import nl.elviza.mmt.tours.browser.viewdata.TourPageTranscription
import nl.elviza.mmt.tours.browser.viewdata.TourPageViewState
import nl.elviza.mmt.tours.browser.viewdata.TourStopActionButtonSpec
import nl.elviza.mmt.tours.browser.viewdata.TourStopActionButtonSpec.ShowMap
import nl.elviza.mmt.tours.browser.viewdata.TourStopActionButtonSpec.ShowTranscription
import nl.elviza.mmt.tours.browser.viewdata.TourStopFindRouteViewState
import nl.elviza.mmt.tours.browser.viewdata.primaryMedia
import nl.elviza.mmt.tours.browser.viewdata.primaryMediaType
import nl.elviza.mmt.tours.map.OpenMapParamsForStopFactory

class TourPageViewModelImpl(
    val item: TourBrowserItem,
    private val bottomContainerId: Int,
    private val onShowLayerMedia: (StopLayerMedia) -> Unit,
    private val onShowTranscription: (TourPageTranscription) -> Unit,
    private val onDiscoverMore: () -> Unit,
    val isStandAlone: Boolean,
    val supportMapNavigation: Boolean,
    val tour: Tour?
) : TourPageViewModel(), AppModule by injector, ServicesModule by injector, MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector, ForYouModule by injector, RouteEditorModule by injector,
    TourProgressModule by injector, MapsModule by injector {

    /**
     * Must stay above _viewState, because initialViewState() reads tourLabels while the object is
     * being built and Kotlin runs property initializers from top to bottom.
     */
    private val tourLabels = tourLabelsProvider.requireTourLabels()
    private val _viewState = MutableStateFlow(initialViewState())
    override val viewState: StateFlow<TourPageViewState> = _viewState

    private val mediaDelegate = MediaViewModelDelegate(appContext = appContext)

    /**
     * This block must stay below mediaDelegate, because it starts collecting the delegate's
     * viewState and that property has to be assigned first.
     */
    init {
        startObservingMediaDelegate()
        startObservingVisitedRooms()
    }

    /**
     * Only a stop can open the map; any other item only logs. The last argument passed to the
     * params factory is true exactly when the stop has a non-empty mmtCode, the same test that
     * showRouteButtonText uses to pick its label.
     */
    private fun onShowMapClicked(
        tour: Tour?,
        tourLabels: HashMap<Int, String>
    ) {
        (item as? TourBrowserItem.Stop).let { stop ->
            if (stop == null) {
                Tolbaaken.log("current item is not a stop", level = TolbaakenLogLevel.Debug)
            } else {
                val openMapParams = OpenMapParamsForStopFactory(tourLabels)
                    .generateOpenMapParams(
                        stop,
                        tour,
                        bottomContainerId,
                        !stop.mmtCode.isNullOrEmpty()
                    )
                // The event stays triggered until onMapViewEventHandled replaces it with
                // consumed(), so the UI opens the map once per click rather than on every
                // recomposition.
                _viewState.update { it.copy(openMapEvent = triggered(OpenMapViewEvent(openMapParams))) }
            }
        }
    }

    /**
     * The when covers both layer types, so the function returns Unit; a text-input layer is only
     * logged.
     */
    override fun onLayerClicked(layer: StopLayer) = when (layer.layerType) {
        StopLayerType.MediaLayer -> onMediaLayerClicked(layer)
        StopLayerType.TextInputLayer -> {
            Tolbaaken.log("TextInput layer clicked", level = TolbaakenLogLevel.Debug)
        }
    }

    private fun onMediaLayerClicked(layer: StopLayer) = layer.media.let {
        if (it == null) {
            Tolbaaken.log("MediaLayer has no media", level = TolbaakenLogLevel.Warn)
        } else {
            val item = it.toMediaItem(appContext)
            // The layer media callback runs only when the delegate reports that the item could be
            // played, so no media screen is shown for an item that failed to prepare.
            if (mediaDelegate.play(item)) {
                onShowLayerMedia.invoke(it)
            } else {
                Tolbaaken.log("Failed to prepare media item $item", level = TolbaakenLogLevel.Warn)
            }
        }
    }

    override fun onActionButtonClicked(tourStopActionButtonSpec: TourStopActionButtonSpec) {
        when (tourStopActionButtonSpec) {
            is ShowMap -> {
                onShowMapClicked(
                    tour = tour,
                    tourLabels = tourLabels
                )
            }

            is ShowTranscription -> {
                // The run block below runs when contentDescription is null or its text is null,
                // because the inner let then yields null. When text is present, the callback
                // returns Unit, which is non-null, so nothing is logged.
                item.contentDescription?.let { description ->
                    description.text?.let {
                        onShowTranscription.invoke(TourPageTranscription(it, description.isHtml))
                    }
                }
                    ?: run {
                        Tolbaaken.log(
                            "Cannot show transcription; for ${item.contentDescription}",
                            level = TolbaakenLogLevel.Warn
                        )
                    }
            }

            is TourStopActionButtonSpec.DiscoverMore -> {
                onDiscoverMore.invoke()
            }
        }
    }

    /**
     * also passes the receiver through unchanged and is used only for its side effect. A stop
     * without a roomId does nothing. Marking the room as visited feeds the flow observed in
     * startObservingVisitedRooms, which then removes the find-route banner.
     */
    override fun onDismissRouteClicked() {
        (item as? TourBrowserItem.Stop)
            .also {
                if (it == null) {
                    Tolbaaken.log("Cannot dismiss route on non-stop item $item", level = TolbaakenLogLevel.Warn)
                } else {
                    it.roomId?.let(setVisitedRoomUseCase::invoke)
                }
            }
    }

    /**
     * Playback is toggled first and the state is read afterwards, so the branch below runs only
     * when this click left the player playing or buffering. Only video primary media opens the
     * media view; audio or no media type yields null and shows nothing extra.
     */
    override fun onPrimaryPlayPauseClicked(tourBrowserItem: TourBrowserItem) {
        val item = tourBrowserItem.toMediaItem(appContext)
        mediaDelegate.onPlayPauseClicked(item)
        if (mediaDelegate.isPlayingOrBuffering()) {
            when (tourBrowserItem.primaryMediaType()) {
                MediaType.Video -> tourBrowserItem.primaryMedia()
                    ?.also { onShowLayerMedia.invoke(it) }
                    ?: run {
                        Tolbaaken.log("Cannot show video; Primary media is null", level = TolbaakenLogLevel.Warn)
                    }

                MediaType.Audio -> null
                null -> null
            }
        }
    }

    /**
     * A getter rather than a stored value, so each read returns the delegate's current progress.
     */
    override val playbackProgress: RijksMediaProgressState get() = mediaDelegate.progressState

    /**
     * The banner is hidden only when the item has main action buttons, which means a stop whose
     * content-description button text is non-empty; intros and outros never have any, so their
     * state keeps findRouteViewState.
     */
    override fun onFindRouteClicked() {
        onShowMapClicked(tour, tourLabels)

        if (getMainActionButtons(item).isNotEmpty()) {
            _viewState.update { it.copy(findRouteViewState = null) }
        }
    }

    override fun onMapViewEventHandled() {
        _viewState.update { it.copy(openMapEvent = consumed()) }
    }

    override fun onSeekBackClicked() {
        mediaDelegate.seekBack()
    }

    override fun onSeekForwardClicked() {
        mediaDelegate.seekForward()
    }

    /**
     * The delegate is released here because it belongs to this view model and is not needed after
     * the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        mediaDelegate.onCleared()
    }

    /**
     * Only a stop with a non-null roomId is observed. Once the set contains that room, the banner
     * is set to null, and nothing in this class sets it again. Collection ends with
     * viewModelScope.
     */
    private fun startObservingVisitedRooms() {
        item.let { item ->
            if (item !is TourBrowserItem.Stop || item.roomId == null) return@let
            getVisitedRoomsUseCase().onEach { visitedRooms ->
                if (visitedRooms.contains(item.roomId)) {
                    _viewState.update { it.copy(findRouteViewState = null) }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Every emission rebuilds the secondary buttons from the previous list, so a DiscoverMore
     * highlight can turn on and off again. isPaused is true for every state that is neither
     * playing nor buffering.
     */
    private fun startObservingMediaDelegate() = mediaDelegate.viewState.onEach { mediaViewState ->
        _viewState.update {
            it.copy(
                secondaryActionButtons = it.secondaryActionButtons.withPlayerState(mediaViewState.playerState),
                isPaused = !mediaViewState.playerState.playbackState.isPlayingOrBuffering(),
                playerState = mediaViewState.playerState,
                player = mediaViewState.player
            )
        }
    }.launchIn(viewModelScope)

    /**
     * Returns null for non-stops or when map navigation is unsupported. The title is null when
     * there is no roomName or the wayfinding label is missing. The dismiss text prefers the
     * skip-route label when the stop has media, falls back to the read-label variant for a Label
     * description, and is otherwise null.
     */
    private fun buildInitialFindRoutViewState(): TourStopFindRouteViewState? =
        (item as? TourBrowserItem.Stop).let {
            if (it == null || !supportMapNavigation) null
            else TourStopFindRouteViewState(
                title = it.roomName?.let(::findRouteInstructionText),
                showRouteButtonText = it.showRouteButtonText(tourLabels = tourLabels),
                dismissButtonText = when {
                    it.hasMedia -> tourLabels[TourLabels.BUTTON_SKIP_ROUTE.ordinal]
                    item.contentDescription is ContentDescription.Label ->
                        tourLabels[TourLabels.BUTTON_SKIP_ROUTE_READ_LABEL.ordinal]
                    else -> null
                }
            )
        }

    // Fills the room name into the "{ZAAL}" placeholder of the wayfinding label.
    private fun findRouteInstructionText(roomName: String): String? =
        (if (isStandAlone) tourLabels[TourLabels.TOUR_WAYFINDING_GO_TO_GALLERY.ordinal] else tourLabels[
            TourLabels.TOUR_WAYFINDING_GOTO_NEXT_STOP.ordinal
        ])
            ?.replace("{ZAAL}", roomName)

    /**
     * Items with media show the media area; other items show main action buttons, which can be an
     * empty list.
     */
    private fun initialViewState(): TourPageViewState =
        TourPageViewState(
            browserItem = item,
            findRouteViewState = buildInitialFindRoutViewState(),
            mainContentViewState = if (item.hasMedia()) TourPageMainContentViewState.Media
            else TourPageMainContentViewState.ActionButtons(getMainActionButtons(item)),
            secondaryActionButtons = getSecondaryActionButtons(item)
        )

    /**
     * A stop gets at most one button: a highlighted ShowTranscription, and only when its
     * content-description button text is non-empty.
     */
    private fun getMainActionButtons(item: TourBrowserItem): List<TourStopActionButtonSpec> = when (item) {
        is TourBrowserItem.Intro, is TourBrowserItem.Outro -> emptyList()
        is TourBrowserItem.Stop -> item.getButtonContentDescriptionText(tourLabels)
            .takeIf { it.isNotEmpty() }
            ?.let { listOf(ShowTranscription(it, isHighlighted = true)) }
            .orEmpty()
    }

    /**
     * For Stop, the smart cast selects the more specific overload below, so this is not a
     * recursive call. The outro's DiscoverMore text is empty when the label is missing.
     */
    private fun getSecondaryActionButtons(item: TourBrowserItem): List<TourStopActionButtonSpec> = when (item) {
        is TourBrowserItem.Intro -> emptyList()
        is TourBrowserItem.Stop -> getSecondaryActionButtons(item)
        is TourBrowserItem.Outro -> listOf(
            TourStopActionButtonSpec.DiscoverMore(
                buttonText = tourLabels[TourLabels.TOUR_END_DISCOVER_MORE.ordinal].orEmpty(),
                isHighlighted = false
            )
        )
    }

    /**
     * Yields zero to two buttons, with the map button first. ShowTranscription appears only for a
     * Transcription description with non-empty text, so a Label description never adds a button
     * here.
     */
    private fun getSecondaryActionButtons(stop: TourBrowserItem.Stop): List<TourStopActionButtonSpec> =
        listOfNotNull(
            if (!supportMapNavigation) null else ShowMap(stop.showRouteButtonText(tourLabels = tourLabels)),
            (stop.contentDescription as? ContentDescription.Transcription)?.text?.let {
                if (it.isNotEmpty()) stop.getButtonContentDescriptionText(tourLabels)
                    .let(TourStopActionButtonSpec::ShowTranscription) else null
            }
        )

    /**
     * Only DiscoverMore changes: it is highlighted when playback for this page's media id reports
     * ENDED, for example after the outro's audio finishes, and it is unhighlighted in any other
     * state.
     */
    private fun List<TourStopActionButtonSpec>.withPlayerState(
        playerState: PlayerState
    ): List<TourStopActionButtonSpec> = map {
        when (it) {
            is TourStopActionButtonSpec.DiscoverMore -> {
                it.copy(
                    isHighlighted = playerState.playbackState(item.toMediaId()) == RijksMediaPlaybackState.ENDED
                )
            }

            is ShowMap, is ShowTranscription -> it
        }
    }

    /**
     * A null or empty mmtCode selects the no-MMT map label, and any other code selects the
     * show-route label. A missing label becomes an empty string.
     */
    fun TourBrowserItem.Stop.showRouteButtonText(
        tourLabels: HashMap<Int, String>
    ): String = (if (mmtCode.isNullOrEmpty()) {
        tourLabels[TourLabels.BUTTON_SHOW_MAP_NO_MMT.ordinal]
    } else {
        tourLabels[TourLabels.BUTTON_SHOW_ROUTE.ordinal]
    }).orEmpty()
}

/*
 * Drives the control panel for one tour stop, choosing between a find-route state and an
 * artwork-details state. On construction it sets the state to Empty, clears the skip-route name
 * and subscribes to map data, the user's current space and the skip-route name together. On each
 * emission it looks up the stop's space and either updates the state or posts an error event.
 * onMapIconClicked reads the map data once, builds map-opening parameters from the stop and the
 * tour's previous stop, and posts them as a one-shot event. All subscriptions end when the view
 * model is cleared.
 */
package nl.elviza.mmt.tours.browser.contentviews.vm

import androidx.lifecycle.MutableLiveData
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.q42.movin_manager.MapSpace
import nl.elviza.core.domain.ContentDescription
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.mmt.tours.browser.UserSpaceViewModel
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.map.OpenMapParams
import nl.elviza.mmt.tours.map.OpenMapParamsForStopFactory
import nl.elviza.mmt.ui.common.SingleLiveEvent
import nl.elviza.mmt.unsubscribeOnClear
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * tourLabels maps a TourLabels ordinal to its display text; a missing entry becomes an empty
 * string in the states built below.
 */
class TourStopViewModel(
    val stop: TourBrowserItem.Stop,
    private val supportMapNavigation: Boolean,
    private val bottomContainerId: Int,
    private val tourLabels: HashMap<Int, String>,
    private val artworkShowLabelButtonText: String?
) : UserSpaceViewModel() {

    /**
     * User space seen by the previous updateControlViewState call, used to tell whether the user
     * moved; null before the first update.
     */
    private var lastKnownUserSpace: MapSpace? = null

    sealed class ErrorViewEvent {
        object StopSpaceViewStateNotFound : ErrorViewEvent()
    }

    data class OpenMapViewEvent(val openMapParams: OpenMapParams)

    val controlViewState = MutableLiveData<ControlViewState>()

    val openMapViewEvent = SingleLiveEvent<OpenMapViewEvent>()

    val errorViewEvent = SingleLiveEvent<ErrorViewEvent>()

    /**
     * Holds the space entity name for which the user chose to skip the route; when it equals this
     * stop's name, artwork details are shown even if the user is elsewhere.
     */
    private val skipRouteOnSpaceEntityNameRelay = BehaviorRelay<String?>()

    /**
     * Decides the skip-route label and disables the show-label button in artwork details.
     */
    val hasMedia: Boolean = stop.primaryLayer != null

    /**
     * When false, find-route can only return if the user space is unchanged since the last update
     * or the state is still Empty.
     */
    var mayChangeToFindRouteState: Boolean = true

    /**
     * The state must be Empty before subscribing, because the first update tests for Empty when
     * deciding whether find-route is allowed.
     */
    init {
        setupInitialViewState()
        resetState()
        startObservingUserSpaceAndSkipRoute()
    }

    private fun getMapDataObservable() = movinManager.rijksMap
        .toObservable()

    private fun resetState() {
        setSkipRouteOnSpaceEntityName(null)
    }

    private fun setupInitialViewState() {
        controlViewState.value = ControlViewState.Empty
    }

    private fun startObservingUserSpaceAndSkipRoute() {

        // Both startWith(null) calls let combineLatest emit as soon as map data arrives, without
        // waiting for a user position or a skip choice; distinctUntilChanged drops repeats of an
        // equal user space.
        getMapDataObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .let { mapData ->
                Observable.combineLatest(
                    mapData,
                    userSpaceProvider.userSpaceRelay
                        .distinctUntilChanged()
                        .startWith(Observable.just(null)),
                    skipRouteOnSpaceEntityNameRelay.startWith(Observable.just(null)),
                    { newMapData, userSpace, skipRouteOnSpaceEntityName ->
                        Triple(newMapData, userSpace, skipRouteOnSpaceEntityName)
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }

            .subscribe({ (mapData, userSpace, skipRouteOnSpaceEntityName) ->
                val stopSpace = mapData.spaceEntityForName(stop.movinSpaceEntityName)

                // If the stop's space name is not in the map data, the state is left as it is; the
                // error is logged and an error event is posted.
                if (stopSpace != null) {
                    // A null user space counts as outside the stop; the containment check runs in
                    // either direction.
                    val userSpaceIsInStopSpace = userSpace?.containsOrIsContainedBy(stopSpace)
                        ?: false

                    updateControlViewState(
                        userSpaceIsInStopSpace,
                        skipRouteOnSpaceEntityName,
                        userSpace,
                        stopSpace.name(true)
                    )
                } else {
                    val message = "movinSpaceEntityName empty or not found for stop with id ${stop.id} " +
                            "and movinSpaceEntityName ${stop.movinSpaceEntityName}"
                    val error = IllegalStateException(message)
                    Tolbaaken.logger?.let { logger ->
                        Tolbaaken.log(logger, null, message, error, TolbaakenLogLevel.Error)
                    }
                    errorViewEvent.value = ErrorViewEvent.StopSpaceViewStateNotFound
                }

            }) { error ->
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Error getting user space", error, TolbaakenLogLevel.Error)
                }
            }
            .unsubscribeOnClear(this)
    }


    private fun switchToArtworkDetailsControlState() {
        // A stop with a non-empty mmt code gets the plain show-map label, any other stop the
        // no-mmt variant.
        val labelBtnText = if (!stop.mmtCode.isNullOrEmpty()) {
            tourLabels[TourLabels.BUTTON_SHOW_MAP.ordinal]
        } else {
            tourLabels[TourLabels.BUTTON_SHOW_MAP_NO_MMT.ordinal]
        }

        // True only for a Label description whose text is not empty.
        val labelBtnEnabled = stop.contentDescription
            .let { (it as? ContentDescription.Label)?.text }
            .let { it?.isNotEmpty() ?: false }

        // The first flag needs map navigation, no media and label text, e.g. a label-only stop on
        // a device with map navigation.
        switchToState(
            ControlViewState.ArtworkDetails(
                supportMapNavigation && !hasMedia && labelBtnEnabled,
                artworkShowLabelButtonText ?: "",
                supportMapNavigation,
                labelBtnText ?: ""
            )
        )
    }

    private fun switchToFindRoutState(spaceName: String?) {
        // Skipping is offered only when there is media or a label to read instead.
        val shouldEnableSkipRouteButton = hasMedia ||
                stop.contentDescription is ContentDescription.Label

        val skipRouteText = if (hasMedia) {
            tourLabels[TourLabels.BUTTON_SKIP_ROUTE.ordinal]
        } else {
            tourLabels[TourLabels.BUTTON_SKIP_ROUTE_READ_LABEL.ordinal]
        }

        val state = ControlViewState.FindRoute(
            spaceName = spaceName ?: "",
            textShowRouteButton = tourLabels[TourLabels.BUTTON_SHOW_ROUTE.ordinal] ?: "",
            shouldEnableSkipRouteButton = shouldEnableSkipRouteButton,
            textSkipRouteButton = skipRouteText ?: "",
            enterMapDelaySec = 0
        )

        switchToState(state)
    }

    /**
     * Relies on ControlViewState equality, so observers are not notified again with an equal
     * state.
     */
    private fun switchToState(state: ControlViewState) {
        // If the new state equals the current state, ignore
        if (controlViewState.value == state) {
            return
        }

        controlViewState.value = state
    }

    private fun updateControlViewState(
        userSpaceIsInStopSpace: Boolean,
        skipRouteOnSpaceEntityName: String?,
        userSpace: MapSpace?,
        spaceName: String?
    ) {
        // Example: navigation supported, user moves from space A to B outside the stop, no skip,
        // mayChangeToFindRouteState false, state ArtworkDetails: neither branch matches, so the
        // state stays ArtworkDetails.
        val userSpaceHasChanged = lastKnownUserSpace != userSpace
        val skipRouteOnStopSpaceEntityName =
            skipRouteOnSpaceEntityName == stop.movinSpaceEntityName

        if (supportMapNavigation && !userSpaceIsInStopSpace &&
            !skipRouteOnStopSpaceEntityName && (mayChangeToFindRouteState
                    || !userSpaceHasChanged || controlViewState.value is ControlViewState.Empty)
        ) {
            switchToFindRoutState(spaceName)
        } else if (userSpaceIsInStopSpace || skipRouteOnStopSpaceEntityName || !supportMapNavigation) {
            switchToArtworkDetailsControlState()
        }

        // Stored after deciding, so the next call compares against this emission.
        lastKnownUserSpace = userSpace

    }

    /**
     * The tourLabels argument shadows the field and is the one used for the map parameters.
     */
    fun onMapIconClicked(tour: Tour?, tourLabels: HashMap<Int, String>) {

        movinManager.rijksMap
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { mapData ->
                val stopSpace = mapData.spaceEntityForName(stop.movinSpaceEntityName)
                // With a null tour there is no previous stop and no previous stop space.
                val previousStop = tour?.getStopBefore(stop.id)
                val previousStopSpace = previousStop
                    ?.movinSpaceEntityName?.let { mapData.spaceEntityForName(it) }
                // True only when the stop has an mmt code and the map data finds a stop for it.
                val mmtStopAvailable = stop.mmtCode?.let { mapData.stop(it) } != null

                // A missing stop space or entity id throws inside map, so the error handler logs
                // the message and no event is posted.
                stopSpace?.entity?.id?.let { stopSpaceId ->
                    OpenMapParamsForStopFactory(tourLabels).generateOpenMapParams(
                        stop, stopSpaceId, previousStop, previousStopSpace,
                        tour, bottomContainerId, mmtStopAvailable
                    )
                } ?: throw IllegalStateException("Error getting space or creating open map params for stop $stop")
            }
            .subscribe({ openMapParams ->
                openMapParams?.let {
                    openMapViewEvent.value = OpenMapViewEvent(it)
                }
            }) { error ->
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, error.message, error, TolbaakenLogLevel.Error)
                }
            }
            .unsubscribeOnClear(this)
    }

    fun setSkipRouteOnSpaceEntityName(skipRouteOnSpaceEntityName: String?) {
        // Only pushes a changed name, so an equal value does not re-run the combined subscription.
        if (skipRouteOnSpaceEntityNameRelay.value != skipRouteOnSpaceEntityName) {
            skipRouteOnSpaceEntityNameRelay.call(skipRouteOnSpaceEntityName)
        }
    }
}

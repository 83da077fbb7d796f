/*
 * Turns requests to open the tour map into a route source and target and keeps the map view state
 * in step with the route, the carousel and the user's location. openMapOnItem,
 * loadRouteSourceAndTarget and onRecalculateRouteClicked build route specs from the first map data
 * emission and push them into routeSourceAndTargetRelay. The RouteCalculator wired up in
 * setupViewModelInInit consumes that relay. View states are rebuilt from lastOpenedMapParams,
 * lastGetRouteResult and the inherited relays tourMapItemsRelay and mapDataWithRoomLabelsRelay,
 * then pushed to mapViewStateRelay. Most update paths log or return early until tour items, map
 * data and a route result all exist, so they do nothing before loading finishes.
 */
package nl.elviza.mmt.tours.map.viewmodel

import androidx.lifecycle.MutableLiveData

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import java.util.concurrent.TimeUnit

import nl.q42.movin_manager.MapDataWithRoomLabels
import nl.q42.movin_manager.MapItemType
import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.RouteTarget
import nl.elviza.core.analytics.logMapOpen
import nl.elviza.core.domain.RoutingExtras
import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.mmt.safeSetValue
import nl.elviza.mmt.unsubscribeOnClear
import nl.elviza.mmt.tours.map.HighlightMapMarkersViewState
import nl.elviza.mmt.tours.map.OpenMapItem
import nl.elviza.mmt.tours.map.OpenMapParams
import nl.elviza.mmt.tours.map.UserLocationState
import nl.elviza.mmt.tours.map.carousel.TourMapItemSpaceFinder
import nl.elviza.mmt.tours.map.viewdata.TourMapItem
import nl.elviza.mmt.tours.map.viewmodel.viewstate.MapPopupMessageViewState
import nl.elviza.mmt.tours.map.viewmodel.viewstate.MapViewState
import nl.elviza.mmt.tours.map.viewmodel.viewstate.ViewLoadState
import nl.elviza.mmt.ui.common.ErrorViewState
import nl.elviza.mmt.ui.common.SingleLiveEvent

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import rx.schedulers.Schedulers

/**
 * The constructor arguments only seed lastOpenedMapParams and navigateBackRequest. openMapOnItem
 * and loadRouteSourceAndTarget overwrite both of them on every call.
 */
class TourMapViewModel(initialOpenMapParams: OpenMapParams, navigateBackRequest: TourNavigationRequest?) : MapViewModel() {

    /**
     * These are the params of the most recent open request. They are read later for the previous
     * item, the analytics tour stop, the target-reached popup config and route recalculation.
     */
    var lastOpenedMapParams: OpenMapParams = initialOpenMapParams
        private set

    var navigateBackRequest: TourNavigationRequest? = navigateBackRequest
        private set

    /**
     * This class only reads this value and never assigns it. While it is null,
     * updateMapViewStateForMapItem logs and returns, and focusMapOnUserSpace falls back to the
     * plain user-space view for items on the user's floor.
     */
    var lastGetRouteResult: RouteCalculator.GetRouteResult? = null

    /**
     * Holds route errors as single events. It is set with postValue, so the Rx error callbacks can
     * set it from any thread.
     */
    val routeCalculationErrorViewState = SingleLiveEvent<ErrorViewState?>()

    /**
     * This is lazy, but setupViewModelInInit reads it from init, so it is in fact created during
     * construction. By then the relays it is handed are already initialised.
     */
    private val routeCalculator: RouteCalculator by lazy {
        RouteCalculator(this, routeViewStateRelay, tourMapItemsRelay,userSpaceProvider)
    }

    private val routeSourceAndTargetFactory = RouteSourceAndTargetFactory()
    /**
     * Starts empty. Because setupViewModelInInit filters out nulls, the routes producer sees no
     * routing extras until setRoutingExtrasData is called.
     */
    private val routingExtrasObservableRelay = BehaviorRelay<RoutingExtras?>()
    private val tourMapItemSpaceFinder by lazy { TourMapItemSpaceFinder() }

    /**
     * Always assigned with value rather than postValue, so writers must be on the main thread. The
     * focused-item listener observes on the main thread for this reason.
     */
    val popupMessageViewState = MutableLiveData<MapPopupMessageViewState>()

    init {
        setupViewModelInInit()
    }

    /**
     * Does nothing when the tour items are not loaded yet or when no item is closest to the space.
     * Otherwise it moves the carousel focus to the closest item.
     */
    private fun autoScrollCarouselIfNeeded(space: MapSpace) {
        val tourMapItems = tourMapItemsRelay.value ?: return
        val closestItemToNewSpace = tourMapItemSpaceFinder.getItemClosestToSpace(tourMapItems, space)
        if (closestItemToNewSpace != null) {
            updateFocusedCarouselItem(item = closestItemToNewSpace)
        }
    }

    /**
     * Expects tourMapItems to be the items of a single segment. The floor of the first item
     * becomes the floor drawn. The last MainInstruction or Stop in the segment gives the space the
     * map focuses on, and every failure path returns null after logging.
     */
    private fun createMapViewStateForSegment(
        mapData: MapDataWithRoomLabels,
        tourMapItems: List<TourMapItem>,
        previousStop: OpenMapItem.PreviousItem?,
        lastStop: TourMapItem.Stop,
        routeSourceAndTarget: RouteSourceAndTarget
    ): MapViewState? {
        // An empty segment list gives a null floor, so the method returns null here.
        val mapDataFloor = tourMapItems.getOrNull(0)?.floor
        if (mapDataFloor == null) {
            Tolbaaken.log(TolbaakenLogLevel.Debug) { "setFocusedMapMarker: error getting tourMapItemsInSegment." }
            return null
        }
        val tourMapItemsOnSegment = tourMapItems
            .filter { it is TourMapItem.MainInstruction || it is TourMapItem.Stop }
        // Because only instructions and stops survive the filter, a segment holding only other
        // item kinds reaches the else branch at the end of the method.
        val lastMainInstruction = tourMapItemsOnSegment.lastOrNull()
        if (lastMainInstruction != null) {
            val space = lastMainInstruction.space
            val userFloor = userSpaceProvider.lastUserSpace?.floor
            // don't show the 'end' target for stops on the same spot
            val marker = if (lastMainInstruction is TourMapItem.Stop && routeSourceAndTarget.target is RouteTarget.TargetMapSpace) {
                null
            } else {
                mapMarkerCreator.getMapMarkerForFloor(lastMainInstruction, mapDataFloor)
                    ?: return onFailedToCreateMapViewState(mapDataFloor, tourMapItems)
            }
            // The user is drawn only when their last known floor equals the segment floor;
            // otherwise userPosition is null.
            val userPosition = if (mapDataFloor == userFloor) {
                userSpaceProvider.lastUserSpace
            } else {
                null
            }
            // A previous-stop marker is created only when both the route's previousTarget and the
            // caller's previousStop exist. It is placed at the previous target's floor position on
            // this floor.
            val previousStopPosition = routeSourceAndTarget.previousTarget?.let { previousTargetPosition ->
                previousStop?.let { previousStop ->
                    mapMarkerCreator.createMarkerForTourStopOnFloor(
                        previousStop.id,
                        previousStop.imagePreview,
                        previousTargetPosition.floorPosition,
                        mapDataFloor
                    )
                }
            }

            // The destination room is the last stop's space only when that space is on the segment
            // floor.
            val focusedSpace = lastStop.space.floor.takeIf { it == mapDataFloor }?.let { lastStop.space }
            // The coordinate comes from the end marker first, then from the last stop's space. For
            // example, a Stop whose target is a map space has no marker, so the coordinate is the
            // last stop's space coordinate when it shares the floor; if it does not, the build
            // fails.
            val coordinate = marker?.coordinate ?: focusedSpace?.coordinate ?: return onFailedToCreateMapViewState(mapDataFloor, tourMapItems)
            val highlightedMapMarkers = HighlightMapMarkersViewState(
                targetMarkerOnCurrentFloor = marker,
                targetCoordinateOnCurrentFloor = coordinate,
                floor = mapDataFloor,
                previousStopMarker = previousStopPosition,
                previousStopRoom = routeSourceAndTarget.previousTarget?.space,
                destinationRoom = focusedSpace
            )
            Tolbaaken.log(TolbaakenLogLevel.Debug) { "MapViewState created for: userFloor:$userFloor userRoom:$userPosition mapMarker:$marker mapMarkerFloor:${marker?.floor}" }
            // The same space is passed for both space arguments. Floor labels are looked up by the
            // floor truncated to Int (floor 1.0 uses key 1), and a missing key gives an empty
            // list.
            return MapViewState(
                userPosition,
                highlightedMapMarkers,
                lastMainInstruction.floor,
                space,
                space,
                mapData.mapDataFloorLabels[mapDataFloor.toInt()] ?: emptyList()
            )
        } else {
            return onFailedToCreateMapViewState(mapDataFloor, tourMapItems)
        }
    }

    /**
     * This is a getter, so every access builds a new chain. It emits only the first user space
     * that arrives within 11 seconds, otherwise it errors with a timeout, and it delivers on the
     * main thread.
     */
    private val userLocationWithTimeOut: Observable<MapSpace>
        get() = userSpace
            .timeout(11, TimeUnit.SECONDS)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())

    private fun hidePopupMessage() {
        popupMessageViewState.value = MapPopupMessageViewState.Hide
    }

    /**
     * Null focused items are ignored. The subscription lives until the view model is cleared.
     */
    private fun listenToFocusedItemChangesForPopup() {
        focusedCarouselItemRelay
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { tourMapItem ->
                    tourMapItem?.let {
                        showTargetReachedPopupIfNeeded(tourMapItem)
                    }
                },
                { error ->
                    Tolbaaken.log(TolbaakenLogLevel.Error, t = error) { "Unhandled error" }
                }
            ).unsubscribeOnClear(this)
    }

    /**
     * Only the first map data emission is used, and the destructuring takes its first component.
     * The route source comes from userSpaceProvider.lastUserSpace at that moment. When the factory
     * returns null, nothing is pushed and nothing is logged to analytics.
     */
    private fun loadRouteSourceAndTargetUsingUserLocation(params: OpenMapParams, logMapOpenedOnAnalytics: Boolean) {
        mapDataWithRoomLabelsObservable
            .take(1)
            .subscribe(
                { (mapData) ->
                    val routeSourceTargetPair =
                        routeSourceAndTargetFactory.createRouteSpecsUsingUserLocation(params, mapData, userSpaceProvider.lastUserSpace)
                    Tolbaaken.log(TolbaakenLogLevel.Info) { "Going to set routeSourceAndTarget: $routeSourceTargetPair" }
                    if (routeSourceTargetPair != null) {
                        routeSourceAndTargetRelay.call(routeSourceTargetPair)
                    }
                    if (logMapOpenedOnAnalytics && routeSourceTargetPair != null) {
                        logMapOpenedOnAnalytics(routeSourceTargetPair)
                    }
                },
                { error ->
                    Tolbaaken.log(TolbaakenLogLevel.Error, t = error) { "Unhandled error" }
                    // Errors here are surfaced to the UI as well as logged, unlike the error path
                    // in loadRouteSourceAndTarget.
                    routeCalculationErrorViewState.postValue(ErrorViewState(error))
                }
            )
            .unsubscribeOnClear(this)
    }

    /**
     * Uses the entity ids of the route source and target. A missing mmtCode on the target item is
     * sent as an empty string.
     */
    private fun logMapOpenedOnAnalytics(routeSourceTargetPair: RouteSourceAndTarget) {
        val sourceId = routeSourceTargetPair.source.space.entity.id
        val targetId = routeSourceTargetPair.target.entity.id
        val tourStop = lastOpenedMapParams.targetItem.mmtCode
        rijksAnal.logMapOpen(sourceId, targetId, tourStop.orEmpty())
    }

    /**
     * Logs the floor and items that failed. Returning null lets callers write return
     * onFailedToCreateMapViewState(...) inside elvis chains.
     */
    private fun onFailedToCreateMapViewState(mapDataFloor: Double, tourMapItems: List<TourMapItem>): MapViewState? {
        Tolbaaken.log(TolbaakenLogLevel.Error) { "Failed to create MapViewState for floor $mapDataFloor with items $tourMapItems" }
        return null
    }

    private fun showPopupMessage(message: String, icon: Int?) {
        popupMessageViewState.value = MapPopupMessageViewState.Show(message, icon)
    }

    /**
     * The popup is shown only when the item is the route target, the user's last space equals the
     * item's space, and a popup config exists. If the first two hold but there is no config, the
     * popup is left in whatever state it was in.
     */
    private fun showTargetReachedPopupIfNeeded(tourMapItem: TourMapItem) {
        if (tourMapItem.isRouteTarget && userSpaceProvider.lastUserSpace == tourMapItem.space) {
            val targetReachedPopupConfig = lastOpenedMapParams.targetReachedConfig.targetReachedPopupConfig
            if (targetReachedPopupConfig != null) {
                showPopupMessage(targetReachedPopupConfig.targetReachedPopupMessage, targetReachedPopupConfig.targetReachedPopupIcon)
            }
        } else {
            hidePopupMessage()
        }
    }

    /**
     * The checks run in order, so a space on the route yields OnRoute even though its floor is
     * also on the route. A floor that is merely shared with the route yields OnFloorsOfRoute.
     * Nothing happens until tour items are loaded.
     */
    private fun updateMapLocationButton(space: MapSpace) {
        val tourMapItems = tourMapItemsRelay.value ?: return
        when {
            tourMapItemSpaceFinder.isSpaceOnRoute(tourMapItems, space) -> {
                userLocationStateRelay.call(UserLocationState.OnRoute)
            }
            tourMapItemSpaceFinder.isFloorOnRoute(space.floor, tourMapItems) -> {
                userLocationStateRelay.call(UserLocationState.OnFloorsOfRoute)
            }
            else -> {
                userLocationStateRelay.call(UserLocationState.NotOnRouteFloors)
            }
        }
    }

    /**
     * Needs map data, tour items and lastGetRouteResult, and logs and returns when any of them is
     * missing. The route is updated for the newly focused item before the map view state is
     * rebuilt from that route's source and target.
     */
    private fun updateMapViewStateForMapItem(item: TourMapItem) {
        mapDataWithRoomLabelsRelay.value?.also {
            val currentTourMapItems = tourMapItemsRelay.value ?: run {
                Tolbaaken.log(TolbaakenLogLevel.Error) { "updateMapViewStateForMapItem: mapDataRelay value not yet set" }
                return
            }
            lastGetRouteResult?.also { getRouteResult ->
                routeCalculator.updateRouteOnViewModel(
                    getRouteResult = getRouteResult,
                    focusedCarouselItem = item,
                    tourMapItems = currentTourMapItems
                )

                val mapViewState = createMapViewStateForFocusedItem(
                    openMapParams = lastOpenedMapParams,
                    mapDataWithRoomLabels = it,
                    focusedItem = item,
                    tourMapItems = currentTourMapItems,
                    routeSourceAndTarget = getRouteResult.routeSourceAndTarget
                )
                mapViewStateRelay.call(mapViewState)
                // The location button is refreshed only when a user space is known.
                userSpaceProvider.lastUserSpace?.let { updateMapLocationButton(it) }
                return
            }
            Tolbaaken.log(TolbaakenLogLevel.Error) { "No lastGetRouteResult found" }
            return
        }
        Tolbaaken.log(TolbaakenLogLevel.Error) { "updateMapViewStateForMapItem: mapDataRelay value not yet set" }
    }

    // create MapViewState with focused marker
    protected fun createMapViewStateForFocusedItem(
        openMapParams: OpenMapParams,
        mapDataWithRoomLabels: MapDataWithRoomLabels,
        focusedItem: TourMapItem,
        tourMapItems: List<TourMapItem>,
        routeSourceAndTarget: RouteSourceAndTarget
    ): MapViewState? {
        val userPosition = userSpaceProvider.lastUserSpace
        if (userPosition != null) {
            val tourMapItemsInSegment = tourMapItems.filter { tourMapItem ->
                tourMapItem.segmentId == focusedItem.segmentId
            }
            val mapDataFloor = tourMapItemsInSegment.getOrNull(0)?.floor
            if (mapDataFloor == null) {
                Tolbaaken.log(TolbaakenLogLevel.Debug) { "setFocusedMapMarker: error getting floor for ${tourMapItemsInSegment.getOrNull(0)}." }
                return null
            }

            val focusedSpace = focusedItem.spacesExTarget?.toMutableList()?.dropLast(1)?.firstOrNull {
                it.entity.floor == userPosition.entity.floor && it.entity.floor != mapDataFloor
            }

            // A space on the route lies on the user's floor, which isn't the segment's floor: show the user's floor instead
            if (focusedSpace != null) {
                val itemClosestToSpace = tourMapItemSpaceFinder.getItemClosestToSpace(tourMapItems, userPosition)
                return createMapViewStateForFloorWithoutOwnInstruction(
                    mapDataWithRoomLabels = mapDataWithRoomLabels,
                    userSpace = userPosition,
                    tourMapItems = tourMapItems,
                    currentTourItem = itemClosestToSpace
                )
            }
        }
        val tourMapItemsInSegment = tourMapItems.filter { tourMapItem -> tourMapItem.segmentId == focusedItem.segmentId }
        // tourMapItems must contain at least one Stop, because last() throws on an empty result.
        val lastStop = tourMapItems.filterIsInstance<TourMapItem.Stop>().last()
        return createMapViewStateForSegment(
            mapData = mapDataWithRoomLabels,
            tourMapItems = tourMapItemsInSegment,
            previousStop = openMapParams.previousItem,
            lastStop = lastStop,
            routeSourceAndTarget = routeSourceAndTarget
        )
    }

    /**
     * The map is focused first and the carousel is scrolled second. The scroll itself goes through
     * updateFocusedCarouselItem.
     */
    fun focusMapAndCarouselOnMapSpace(spaceToFocusOn: MapSpace) {
        focusMapOnUserSpace(spaceToFocusOn)
        autoScrollCarouselIfNeeded(spaceToFocusOn)
    }

    /**
     * Does nothing until tour items and map data are loaded. If the closest item shares the user's
     * floor, the segment view and route update are used, which requires lastGetRouteResult. If it
     * is on another floor, the user's floor is shown without an instruction. With no closest item
     * or no route result, only the user marker and floor labels are shown. The location button is
     * updated in every case that gets past the early returns.
     */
    override fun focusMapOnUserSpace(userSpace: MapSpace) {
        val previousStep = lastOpenedMapParams.previousItem
        val tourMapItems = tourMapItemsRelay.value ?: return
        val mapData = mapDataWithRoomLabelsRelay.value ?: return

        // Set blue room position before route position to catch up to location when loading screen or stopping carousel swipe
        val itemClosestToSpace = tourMapItemSpaceFinder.getItemClosestToSpace(tourMapItems, userSpace)
        val routeViewStateSet = if (itemClosestToSpace != null) {
            val tourMapItemsInSegment = tourMapItems.filter { tourMapItem -> tourMapItem.segmentId == itemClosestToSpace.segmentId }
            if (itemClosestToSpace.space.floor == userSpace.floor) {
                // The same precondition as in createMapViewStateForFocusedItem applies here: the
                // tour items must include a Stop.
                val lastStop = tourMapItems.filterIsInstance<TourMapItem.Stop>().last()
                lastGetRouteResult?.let { getRouteResult ->
                    // set 'blue room' (with instruction and path) and markers
                    val mapViewState = createMapViewStateForSegment(
                        mapData = mapData,
                        tourMapItems = tourMapItemsInSegment,
                        previousStop = previousStep,
                        lastStop = lastStop,
                        routeSourceAndTarget = getRouteResult.routeSourceAndTarget
                    )
                    mapViewStateRelay.call(mapViewState)

                    routeCalculator.updateRouteOnViewModel(
                        getRouteResult = getRouteResult,
                        focusedCarouselItem = itemClosestToSpace,
                        tourMapItems = tourMapItems
                    )
                    true
                } ?: false
            } else {
                val mapViewState = createMapViewStateForFloorWithoutOwnInstruction(
                    mapDataWithRoomLabels = mapData,
                    userSpace = userSpace,
                    tourMapItems = tourMapItems,
                    currentTourItem = itemClosestToSpace
                )
                mapViewStateRelay.call(mapViewState)
                true
            }
        } else {
            false
        }

        // if no closest item or route is available
        // show user marker and labels
        if (!routeViewStateSet) {
            val mapViewState = createMapViewStateWithUserSpaceAndFloorLabels(
                mapData,
                userSpace
            )
            mapViewStateRelay.call(mapViewState)
        }

        updateMapLocationButton(userSpace)
    }

    /**
     * Unlike openMapOnItem, the route source here is given explicitly by type, stop code and space
     * entity id, and no analytics are logged. The loading state is set before the first map data
     * emission is awaited, and errors are only logged.
     */
    fun loadRouteSourceAndTarget(openMapParams: OpenMapParams, navigateBackRequest: TourNavigationRequest?, sourceType: MapItemType, sourceStopMmt: String?, routeSourceSpaceEntityId: String) {
        lastOpenedMapParams = openMapParams
        this.navigateBackRequest = navigateBackRequest
        viewLoadState.safeSetValue(ViewLoadState.Loading)
        mapDataWithRoomLabelsObservable
            .take(1)
            .subscribe(
                { (mapData) ->
                    val routeSourceTargetPair =
                        routeSourceAndTargetFactory.createRouteSpecs(
                            openMapParams = openMapParams,
                            sourceType = sourceType,
                            routeSourceMmtCode = sourceStopMmt,
                            routeSourceSpaceEntityId = routeSourceSpaceEntityId,
                            mapData = mapData
                        )
                    routeSourceAndTargetRelay.call(routeSourceTargetPair)
                },
                { error ->
                    Tolbaaken.log(TolbaakenLogLevel.Error, t = error) { "Unhandled error" }
                }
            )
            .unsubscribeOnClear(this)
    }

    /**
     * Reselecting the item that is already focused is ignored, so the route and view state are not
     * rebuilt for it.
     */
    override fun onCarouselItemSelected(seletectedItem: TourMapItem) {
        if (seletectedItem != getLastFocusedCarouselItem()) {
            updateFocusedCarouselItem(seletectedItem)
            updateMapViewStateForMapItem(seletectedItem)
        }
    }

    /**
     * The elvis branch handles three cases: no map data in the relay, no mapData inside it, and
     * the factory returning no specs. In each case it logs and returns without pushing anything.
     * Otherwise a route is rebuilt from the user's last space and the last opened params.
     */
    fun onRecalculateRouteClicked() {
        val routeSourceTargetPair =
            mapDataWithRoomLabelsRelay.value?.let { mapDataWithRoomLabels ->
                mapDataWithRoomLabels.mapData?.let { mapData ->
                    routeSourceAndTargetFactory.createRouteSpecsUsingUserLocation(
                        openMapParams = lastOpenedMapParams,
                        mapData = mapData,
                        routeSourceSpace = userSpaceProvider.lastUserSpace
                    )
                }
            } ?: run {
                Tolbaaken.log(TolbaakenLogLevel.Error) { "onRecalculateRouteClicked: mapDataRelay value not yet set" }
                return
            }
        if (routeSourceTargetPair != null) {
            routeSourceAndTargetRelay.call(routeSourceTargetPair)
        }
    }

    /**
     * The base class handles the update first. Then the carousel follows the new space and the
     * location button is recomputed.
     */
    override fun onUserSpaceUpdated(userSpace: MapSpace) {
        super.onUserSpaceUpdated(userSpace)
        autoScrollCarouselIfNeeded(userSpace)
        updateMapLocationButton(userSpace)
    }

    /**
     * Both branches end in the same load. With location enabled and waiting allowed, the load runs
     * after the first user space arrives or after the 11-second timeout, so the map opens either
     * way. The load reads lastUserSpace rather than the emitted value.
     */
    fun openMapOnItem(
        openMapParams: OpenMapParams,
        navigateBackRequest: TourNavigationRequest?,
        locationEnabled: Boolean,
        waitOnUserSpaceIfNeeded: Boolean,
        logMapOpenedOnAnalytics: Boolean
    ) {
        lastOpenedMapParams = openMapParams
        this.navigateBackRequest = navigateBackRequest
        viewLoadState.safeSetValue(ViewLoadState.Loading)
        if (locationEnabled && waitOnUserSpaceIfNeeded) {
            userLocationWithTimeOut
                .subscribe(
                    {
                        Tolbaaken.log(TolbaakenLogLevel.Info) { "openMapOnItem with user space" }
                        loadRouteSourceAndTargetUsingUserLocation(openMapParams, logMapOpenedOnAnalytics) },
                    { error ->
                        Tolbaaken.log(TolbaakenLogLevel.Warn, t = error) {
                            "openMapOnItem waited for blue room (while location is turned on), but timed out. Opening map without blue room."
                        }
                        loadRouteSourceAndTargetUsingUserLocation(openMapParams, logMapOpenedOnAnalytics)
                    }
                )
                .unsubscribeOnClear(this)
        } else {
            Tolbaaken.log(TolbaakenLogLevel.Info) { "openMapOnItem without location or waitOnUserSpaceIfNeeded=false: $waitOnUserSpaceIfNeeded" }
            loadRouteSourceAndTargetUsingUserLocation(openMapParams, logMapOpenedOnAnalytics)
        }
    }

    fun presentErrorLoadingRouteIfNeeded(
        sourceAndTarget: RouteSourceAndTarget,
        tourMapItems: List<TourMapItem>
    ) {
        // The first item's space is treated as the last stop's space, and an empty list returns
        // without doing anything.
        val lastStopSpace = tourMapItems.firstOrNull()?.space ?: return
        val singleItem = tourMapItems.count() == 1
        val sourceContainsTarget = sourceAndTarget.source.space.containsOrIsContainedBy(lastStopSpace)

        // An error is raised only when the route has exactly one item and the source space neither
        // contains nor is contained by that item's space. For example, a single item in a room
        // unrelated to the source produces "No route found".
        if (singleItem && !sourceContainsTarget) {
            val error = Throwable("No route found from ${sourceAndTarget.source.space.name} (${sourceAndTarget.source.space.entity.id}) to ${sourceAndTarget.target.space.name} (${sourceAndTarget.target.entity.id})")
            Tolbaaken.log(TolbaakenLogLevel.Error, t = error) { error.message }
            routeCalculationErrorViewState.postValue(ErrorViewState(error, null))
        }
    }

    /**
     * Does nothing until map data is loaded.
     */
    fun setEmptyViewState() {
        mapDataWithRoomLabelsRelay.value?.also {
            val mapViewState = createEmptyViewState(it)
            mapViewStateRelay.call(mapViewState)
        }
    }

    /**
     * The focused item is the one closest to the user's last space when such an item exists,
     * otherwise the given target item.
     */
    fun setFocusedMapMarker(openMapParams: OpenMapParams, targetItem: TourMapItem, tourMapItems: List<TourMapItem>, mapDataWithRoomLabels: MapDataWithRoomLabels, routeSourceAndTarget: RouteSourceAndTarget) {

        // If possible, focus on the closest item to the user's position
        val userPosition = userSpaceProvider.lastUserSpace
        val itemClosestToUser = userPosition?.let { tourMapItemSpaceFinder.getItemClosestToSpace(tourMapItems, userPosition) }
        val focusedItem = itemClosestToUser ?: targetItem

        val mapViewState = createMapViewStateForFocusedItem(
            openMapParams = openMapParams,
            mapDataWithRoomLabels = mapDataWithRoomLabels,
            focusedItem = focusedItem,
            tourMapItems = tourMapItems,
            routeSourceAndTarget = routeSourceAndTarget
        )

        // update viewLoadState
        if (viewLoadState.value == ViewLoadState.Loading) {
            // The loading state is resolved only while it is still Loading, so later calls leave
            // it unchanged. Whether a user space was known at that moment decides between the two
            // map states.
            val loadState = when (userSpaceProvider.lastUserSpace == null) {
                true -> ViewLoadState.MapWithoutLocation
                false -> ViewLoadState.MapWithLocationAndRoutes
            }
            viewLoadState.safeSetValue(loadState)
        }
        // The view state is pushed even when the build returned null.
        mapViewStateRelay.call(mapViewState)

        userSpaceProvider.lastUserSpace?.let { updateMapLocationButton(it) }
    }

    /**
     * Non-null extras pass the filter in setupViewModelInInit and reach the routes producer.
     */
    fun setRoutingExtrasData(routingExtras: RoutingExtras) {
        routingExtrasObservableRelay.call(routingExtras)
    }

    /**
     * Null route specs and null routing extras are filtered out before they reach the routes
     * producer. The producer and the popup listener are wired before the base setup runs.
     */
    override fun setupViewModelInInit() {
        routeCalculator.setupRoutesProducer(
            routeSourceAndTargetRelay = routeSourceAndTargetRelay.filterNotNull(),
            mapObservable = mapDataWithRoomLabelsObservable,
            routingExtrasObservable = routingExtrasObservableRelay.filterNotNull()
        )
        listenToFocusedItemChangesForPopup()
        super.setupViewModelInInit()
    }
}

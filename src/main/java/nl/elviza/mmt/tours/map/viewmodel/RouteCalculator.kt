/*
 * Turns a stream of route requests into route view state for the tour map. setupRoutesProducer
 * recomputes a route whenever the source/target, the map data or the routing extras change, and
 * keeps only the newest calculation. It hands each result to updateViewModel. That method
 * publishes carousel items on tourMapItemsRelay, focuses the map on the user, records the result
 * on tourMapViewModel and, when the route has a main instruction or stop, emits a RouteViewState
 * and sets the focused marker. createRouteViewState derives the route line, the sub-instruction
 * target point and the remaining spaces from the focused item's segment.
 */
package nl.elviza.mmt.tours.map.viewmodel

import com.jakewharton.rxrelay.BehaviorRelay
import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.maps.FloorPosition
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.q42.movin_manager.MapDataWithRoomLabels
import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.UserSpaceProvider
import nl.q42.movin_manager.intersects
import nl.elviza.core.domain.RijksRoute
import nl.elviza.core.domain.RoutingExtras
import nl.elviza.core.services.calculateRoute
import nl.elviza.mmt.tours.map.OpenMapParams
import nl.elviza.mmt.tours.map.viewdata.TourMapItem
import nl.elviza.mmt.unsubscribeOnClear
import rx.Observable
import rx.lang.kotlin.switchOnNext
import rx.schedulers.Schedulers

class RouteCalculator(
    private val tourMapViewModel: TourMapViewModel,
    private val routeViewStateRelay: BehaviorRelay<RouteViewState>,
    private val tourMapItemsRelay: BehaviorRelay<List<TourMapItem>>,
    private val userSpaceProvider: UserSpaceProvider
) {

    /**
     * Pairs a request with the route computed for it and the map data it was computed on; the
     * static waypoints are kept but not read in this class.
     */
    data class GetRouteResult(
        val routeSourceAndTarget: RouteSourceAndTarget,
        val rijksRoute: RijksRoute,
        val mapDataWithRoomLabels: MapDataWithRoomLabels,
        private val staticWaypointsFromToursJson: List<FloorPosition>
    )

    private val routeOptimizer = RouteLineOptimizer()

    /**
     * Rebuilds the view state for the given focused item and emits it, so observers receive
     * RouteViewState.Empty when the item's segment yields no route line.
     */
    fun updateRouteOnViewModel(
        getRouteResult: GetRouteResult,
        focusedCarouselItem: TourMapItem,
        tourMapItems: List<TourMapItem>
    ) {
        val routeViewState = createRouteViewState(getRouteResult, focusedCarouselItem, tourMapItems)
        routeViewStateRelay.call(routeViewState)
    }

    private fun updateFocusedMarkerOnViewModel(
        openMapParams: OpenMapParams,
        focusedCarouselItem: TourMapItem,
        tourMapItems: List<TourMapItem>,
        mapDataWithRoomLabels: MapDataWithRoomLabels,
        routeSourceAndTarget: RouteSourceAndTarget
    ) {
        tourMapViewModel.setFocusedMapMarker(
            openMapParams,
            focusedCarouselItem,
            tourMapItems,
            mapDataWithRoomLabels,
            routeSourceAndTarget
        )
    }

    /**
     * Works on the focused item's segment only, needing a MainInstruction there and a Stop
     * somewhere in the whole list. For example, with items [Main(s1), Stop(s1), Main(s2), Sub(s2)]
     * and Sub(s2) focused, the segment items are Main(s2) and Sub(s2), lastInstruction and
     * lastShown are Main(s2), and lastStop is Stop(s1).
     */
    private fun createRouteViewState(
        result: GetRouteResult,
        carouselItem: TourMapItem,
        tourMapItems: List<TourMapItem>
    ): RouteViewState {
        val targetSegment = carouselItem.segmentId
        val tourMapItemsForSourceSegment = tourMapItems.filter { it.segmentId == targetSegment }
        val allStops = tourMapItems.filterIsInstance<TourMapItem.Stop>()
        val lastStop = allStops.lastOrNull()
        val lastInstruction =
            tourMapItemsForSourceSegment.asSequence().filterIsInstance<TourMapItem.MainInstruction>()
                .lastOrNull()
                ?: return RouteViewState.Empty
        val lastShown = tourMapItemsForSourceSegment.findLast {
            it is TourMapItem.MainInstruction || it is TourMapItem.Stop
        } ?: return RouteViewState.Empty
        val lastShownSpace = lastShown.space
        val routeSourceAndTarget = result.routeSourceAndTarget

        if (null != lastStop) {

            val source = routeSourceAndTarget.source
            val target = routeSourceAndTarget.target
            val routeSourceType = source.type
            val firstTourMapItem = tourMapItems.firstOrNull()
            // True when the focused segment is the same as the first item's segment, meaning the
            // first leg of the route.
            val targetSpaceInSegmentIsFirstInList =
                firstTourMapItem != null && lastInstruction.segmentId == firstTourMapItem.segmentId

            val routeLine = routeOptimizer.getRoutePointsOnMapOptimized(
                lastInstruction,
                targetSpaceInSegmentIsFirstInList,
                routeSourceType,
                target,
                lastStop,
                routeSourceAndTarget.previousTarget
            )

            // Only sub instructions get a target point on the line; any other focused item leaves
            // it null.
            val centerPointOfTarget =
                (carouselItem as? TourMapItem.SubInstruction)?.let {
                    getCenterPointOfSubInstructionTarget(
                        it,
                        routeLine
                    )
                }

            return RouteViewState.Route(
                route = result.rijksRoute,
                floor = lastShownSpace.floor,
                source = source,
                targetSpace = routeSourceAndTarget.target.space,
                subsequentSpacesOnRoute = userSpaceProvider.lastUserSpace?.let {
                    subsequentSpacesOnRoute(carouselItem, it, lastShownSpace.floor)
                },
                routeLineViewState = routeLine,
                instructionTargetPoint = centerPointOfTarget
            )
        } else {
            // Reached only when the item list holds no Stop at all, after an instruction was
            // found.
            Tolbaaken.log(
                message = "targetSpaceInSegment null for $result. " +
                        "targetSpaceInSegment: $lastShownSpace, " +
                        "targetStopMapItem: $lastStop",
                level = TolbaakenLogLevel.Error
            )
            return RouteViewState.Empty
        }
    }

    /**
     * Uses the origin of the highlight's bounding box as reference, or the space coordinate when
     * there is no highlight. From the display line elements that intersect the target entity on
     * its floor, it returns the one closest to that reference. It returns null when there is no
     * display line, no entity or no intersecting element.
     */
    private fun getCenterPointOfSubInstructionTarget(
        carouselItem: TourMapItem.SubInstruction,
        routeLine: RouteLineViewState
    ): GeoLatLng? {
        val point = carouselItem.targetSpace.highlight?.geometry?.boundingBox?.origin
            ?: carouselItem.targetSpace.coordinate

        return routeLine.displayLine?.asSequence()?.filter {
            val targetSpaceInSubInstruction = carouselItem.targetSpace
            val targetEntity = targetSpaceInSubInstruction.entity ?: return@filter false
            targetEntity.intersects(it, targetSpaceInSubInstruction.floor)
        }?.minByOrNull { it.distanceToPoint(point) }
    }

    /**
     * Converts the route into carousel items, using the request's source space, open-map
     * parameters and target.
     */
    private fun getTourMapItems(result: GetRouteResult): List<TourMapItem> {
        with(result) {
            return rijksRoute.toTourMapItems(
                routeSourceSpace = routeSourceAndTarget.source.space,
                openMapParams = routeSourceAndTarget.openMapParams,
                target = routeSourceAndTarget.target
            )
        }
    }

    private fun presentErrorLoadingRouteIfNeeded(
        target: RouteSourceAndTarget,
        list: List<TourMapItem>
    ) {
        tourMapViewModel.presentErrorLoadingRouteIfNeeded(target, list)
    }

    private fun updateCarouselItemsOnViewModel(list: List<TourMapItem>) {
        tourMapItemsRelay.call(list)
    }

    /**
     * The order matters: items are published before focusing. focusedCarouselItemRelay is read
     * only after focusMapAndCarouselOnMapSpace, so whatever that call left there is used, with the
     * first main instruction or stop as fallback.
     */
    private fun updateViewModel(result: GetRouteResult) {
        Tolbaaken.log(message = "New route calculated: $result", level = TolbaakenLogLevel.Debug)

        val tourMapItems = getTourMapItems(result)
        updateCarouselItemsOnViewModel(tourMapItems)

        // Prefers the last known user space and falls back to the route's source space.
        val closestToUserSpace =
            userSpaceProvider.lastUserSpace ?: result.routeSourceAndTarget.source.space

        tourMapViewModel.focusMapAndCarouselOnMapSpace(closestToUserSpace)

        val itemOfPreviousSegment = tourMapViewModel.focusedCarouselItemRelay.value

        val firstIsPresent = tourMapItems.asSequence().firstOrNull {
            (it is TourMapItem.MainInstruction) || (it is TourMapItem.Stop)
        }

        // Stored before the check below, so it is updated even when the route yields no main
        // instruction or stop.
        tourMapViewModel.lastGetRouteResult = result

        if (null != firstIsPresent) {
            updateRouteOnViewModel(
                result,
                itemOfPreviousSegment ?: firstIsPresent,
                tourMapItems
            )

            // The marker follows the first main instruction or stop, not the previously focused
            // item.
            updateFocusedMarkerOnViewModel(
                result.routeSourceAndTarget.openMapParams,
                firstIsPresent,
                tourMapItems,
                result.mapDataWithRoomLabels,
                result.routeSourceAndTarget
            )

            presentErrorLoadingRouteIfNeeded(result.routeSourceAndTarget, tourMapItems)
        }
    }

    fun setupRoutesProducer(
        routeSourceAndTargetRelay: Observable<RouteSourceAndTarget>,
        mapObservable: Observable<MapDataWithRoomLabels>,
        routingExtrasObservable: Observable<RoutingExtras>
    ) {
        // combineLatest emits once all three sources have emitted, then again on any change. Each
        // emission builds an inner route Observable. switchOnNext drops the previous inner stream,
        // so a result for an outdated request is never delivered.
        Observable.combineLatest(
            routeSourceAndTargetRelay,
            mapObservable,
            routingExtrasObservable
        ) { routeSourceAndTarget, mapDataWithRoomLabels, routingExtras ->
            Tolbaaken.log(
                message = "Going to load route for: $routeSourceAndTarget",
                level = TolbaakenLogLevel.Debug
            )
            val mapData = mapDataWithRoomLabels.mapData

            // Only the source space is checked here.
            val isFromOrToAtrium = routeSourceAndTarget.source.space.inAtrium()
            val waypointsFromToursJson = with(routeSourceAndTarget) {
                // Static waypoints apply only at the start of a tour leaving the atrium with an
                // override; in every other case the list is empty.
                if (openMapParams.isStartOfTour && isFromOrToAtrium) {
                    openMapParams.fromAtriumInstructionOverride?.waypoints
                } else {
                    null
                }
            }
            // Converts the tour-configured waypoints to floor positions for the route calculation.
            val staticWaypointsFromToursJson: List<FloorPosition> = waypointsFromToursJson?.map {
                FloorPosition(it.floor, GeoLatLng(it.latitude, it.longitude))
            } ?: emptyList()

            mapData.calculateRoute(
                routeSourceAndTarget.source.sourceStopMmt,
                routeSourceAndTarget.source.space,
                routeSourceAndTarget.target.space,
                routeSourceAndTarget.openMapParams.targetItem.mmtCode,
                staticWaypointsFromToursJson,
                includedAreas = routingExtras,
                considerTourStart = routeSourceAndTarget.openMapParams.isStartOfTour
            ).map {
                GetRouteResult(
                    routeSourceAndTarget,
                    it,
                    mapDataWithRoomLabels,
                    staticWaypointsFromToursJson
                )
            }.onErrorResumeNext {
                Tolbaaken.log(
                    message = "Error calculating route",
                    throwable = it,
                    level = TolbaakenLogLevel.Error
                )
                Observable.empty<GetRouteResult>()
            }

        }
            .switchOnNext()
            .onErrorResumeNext {
                // A failed route calculation ends only its own stream above; any other error is
                // logged and replaced by an empty stream, which ends the whole chain.
                Tolbaaken.log(
                    message = "Error calculating route",
                    throwable = it,
                    level = TolbaakenLogLevel.Error
                )
                Observable.empty()
            }
            .subscribeOn(Schedulers.computation())
            .subscribe(::updateViewModel) {
                // Logs any error that still reaches the subscriber.
                Tolbaaken.log(
                    message = "Unhandled error",
                    throwable = it,
                    level = TolbaakenLogLevel.Error
                )
            }
            .unsubscribeOnClear(tourMapViewModel)
    }

    /**
     * @return the upcoming spaces that are on the route from the map space closest to the start
     * position in the route instruction to the space in the instruction (so spacesExTarget + targetSpaceOnStartPositionFloor)
     * These spaces are used by the instructions table to show the spaces from start position until the target space of the
     * segment that are not highlighted on the map, because the user is after the space that is shown in this sub instruction row
     */
    fun subsequentSpacesOnRoute(
        item: TourMapItem,
        userSpace: MapSpace,
        floor: Double
    ): List<MapSpace>? {

        // Picks the segment's target space per item kind; the when covers every TourMapItem
        // variant it is used with here.
        val targetSpaceInSegment = when (item) {
            is TourMapItem.SubInstruction -> item.targetSpace
            is TourMapItem.MainInstruction -> item.space
            is TourMapItem.Stop -> item.space
        }

        // If the user is inside the target, or the target is inside the user's space, only the
        // user's space remains.
        if (userSpace.containsOrIsContainedBy(targetSpaceInSegment)) {
            return listOf(userSpace)
        }

        // The target is appended to a copy of spacesExTarget, and only spaces on the given floor
        // are kept; a null spacesExTarget returns null. For example, spacesExTarget [A(f1), B(f2),
        // C(f1)] with target T(f1) on floor 1 gives [A, C, T].
        val subsequentSpaces = item.spacesExTarget?.toMutableList().apply {
            this?.add(targetSpaceInSegment)
        }?.filter { it.floor == floor } ?: return null

        val firstSpaceInSegmentAtPositionFloor =
            subsequentSpaces.indexOfFirst {
                it.containsOrIsContainedBy(userSpace)
            }

        // Returns the spaces from the first one that contains or lies in the user space through to
        // the end, so a user in C gives [C, T]. It returns null when no space matches and
        // indexOfFirst gives -1.
        return if (firstSpaceInSegmentAtPositionFloor > -1 &&
            firstSpaceInSegmentAtPositionFloor < subsequentSpaces.size
        ) subsequentSpaces.subList(firstSpaceInSegmentAtPositionFloor, subsequentSpaces.size)
        else null

    }
}

/*
 * Drives the wayfinding map screen. It prefetches map data on creation, and when a start spec
 * arrives it loads features, navigation nodes and rooms in parallel, resolves start and end nodes,
 * calculates a route and publishes everything the UI needs through one state flow. The route is
 * held in activeRoute, which calculateRoute sets; page changes, floor loading, panorama,
 * visibility and previous-stop bookkeeping all read it and do nothing, or report an error, while
 * it is null. Geometry goes to per-floor tile providers, while text labels are rendered into a
 * shared cache before the overlays are published. Failures while resolving the route show a
 * localized label through handleError, which also closes the location confirmation overlay.
 */
package nl.elviza.mmt.maps.vm

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.domain.tour.maps.MapFeature
import nl.elviza.core.domain.tour.maps.MapFeature.MapPoint
import nl.elviza.core.domain.tour.maps.MapFeatureId
import nl.elviza.core.domain.tour.maps.MapFeatureName
import nl.elviza.core.domain.tour.maps.MapStartLocation
import nl.elviza.core.domain.tour.maps.MapStartLocationSpec
import nl.elviza.core.domain.tour.maps.NavigationNode
import nl.elviza.core.domain.tour.maps.NavigationNode.POI
import nl.elviza.core.domain.tour.maps.NavigationRoom
import nl.elviza.core.domain.tour.maps.NodeId
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.domain.tour.maps.RoomId
import android.graphics.drawable.BitmapDrawable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil.Coil
import coil.request.ImageRequest
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.getOrMissing
import nl.elviza.core.domain.tour.maps.MapStyle
import nl.elviza.core.domain.tour.maps.Room
import nl.elviza.core.services.json.maps.AccessibilityDTO
import nl.elviza.maps.mapper.toInstructionViewState
import nl.elviza.maps.mapper.toMapViewState
import nl.elviza.maps.presentation.BitmapDescriptorWithSize
import nl.elviza.maps.presentation.MuseumTileProvider
import nl.elviza.maps.presentation.TextRenderCache
import nl.elviza.maps.presentation.cameraUpdateForInstruction
import nl.elviza.maps.presentation.calculateRouteSync
import nl.elviza.maps.presentation.instructionLineForPageIdx
import nl.elviza.maps.presentation.panoramaForInstructionPage
import nl.elviza.maps.presentation.totalRouteLinesForFloor
import nl.elviza.maps.viewstate.MapOverlayViewState
import nl.elviza.maps.viewstate.MapShapeViewState
import nl.elviza.maps.viewstate.RijksLocationConfirmationViewState
import nl.elviza.maps.viewstate.RijksMapViewState
import nl.elviza.maps.viewstate.StopMarkerViewState
import nl.elviza.mmt.R
import nl.elviza.mmt.injector
import unnamed.RouteResult

/**
 * Features whose subtype is in this list are dropped before drawing in processGeoData.
 */
val noDrawSubTypes = listOf("RemoveRoomLabel", "Stop", "InvisibleStairs")

/**
 * Resolves the destination by trying the target's feature id, then its feature name, then its room
 * id. A later key is tried both when the earlier one is null and when its lookup returns null; for
 * example, an id with no matching point falls through to the name. Logs and returns null when none
 * of them yields a point.
 */
fun createEndNode(openMapParams: OpenMapParams, allFeatures: List<MapFeature>): POI? {
    return openMapParams.targetItem.mapFeatureId?.let { createPOINode(it, allFeatures) }
        ?: openMapParams.targetItem.mapFeatureName?.let { createPOINode(it, allFeatures) }
        ?: openMapParams.targetItem.roomId?.let { createPOINode(it, allFeatures) }
        ?: run {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "No way to create end node for OpenMapParams $openMapParams", null, TolbaakenLogLevel.Error)
            }
            null
        }
}

/**
 * Builds a POI whose node id reuses the feature id value, positioned at the feature and placed in
 * the feature's room and floor. Features that are not points give null.
 */
private fun createPOINode(feature: MapFeature): POI? {
    if (feature !is MapPoint) {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Feature $feature is not a MapPoint", null, TolbaakenLogLevel.Error)
        }
        return null
    }

    return POI(
        id = NodeId(feature.id.value),
        position = feature.position,
        room = NavigationRoom(id = feature.roomId, floorNr = feature.floor),
    )
}

/**
 * Only MapPoint features are searched, and the first match in list order wins.
 */
private fun createPOINode(id: MapFeatureId, allFeatures: List<MapFeature>): POI? {
    val point = allFeatures
        .filterIsInstance<MapPoint>()
        .find { it.id == id }
        ?: run {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "No feature found with id $id of type Point", null, TolbaakenLogLevel.Error)
            }
            return null
        }
    return createPOINode(point)
}

/**
 * Rejects an empty name before searching. Otherwise the first MapPoint with an equal name is used.
 */
private fun createPOINode(name: MapFeatureName, allFeatures: List<MapFeature>): POI? {
    if (name.value.isEmpty()) {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Attempted to create a POINode with empty Feature name", null, TolbaakenLogLevel.Error)
        }
        return null
    }
    val point = allFeatures
        .filterIsInstance<MapPoint>()
        .find { it.name == name } ?: run {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "No feature found with name $name of type Point", null, TolbaakenLogLevel.Error)
        }
        return null
    }
    return createPOINode(point)
}

/**
 * Only points with subtype RoomLabel count as the room's location, so a room without such a label
 * gives null even if other points share its room id.
 */
private fun createPOINode(id: RoomId, allFeatures: List<MapFeature>): POI? {
    if (id.value.isEmpty()) {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Attempted to create a POINode with null RoomId", null, TolbaakenLogLevel.Error)
        }
        return null
    }
    val point = allFeatures
        .filterIsInstance<MapPoint>()
        .find { it.roomId == id && it.mapFeatureType.subType == "RoomLabel" } ?: run {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "No feature found with roomId $id of type Point with subType RoomLabel", null, TolbaakenLogLevel.Error)
        }
        return null
    }
    return createPOINode(point)
}

/**
 * Maps each kind of start location to a navigation node. A feature becomes the first node in the
 * same room as that feature, and the entrance hall becomes the first node flagged as its start
 * node. A given navigation node is returned unchanged, without checking it against the list.
 */
fun MapStartLocationSpec.getNavNode(
    allFeatures: List<MapFeature>,
    navigationNodes: List<NavigationNode>,
): NavigationNode? {
    return when (val startLocation = mapStartLocation) {
        is MapStartLocation.MapFeature -> {
            val feature = allFeatures.find { it.id == startLocation.featureId } ?: return null
            // Any node type in the room qualifies. A feature whose room has no node yields null
            // without logging.
            navigationNodes.find { it.room.id == feature.roomId }
        }

        is MapStartLocation.EntranceHall -> {
            navigationNodes.find(NavigationNode::isEntranceHallStartNode) ?: run {
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "No navNode found with isEntranceHallStartNode = true", null, TolbaakenLogLevel.Error)
                }
                null
            }
        }

        is MapStartLocation.StartNavigationNode -> startLocation.navigationNode
    }
}

class RijksMapViewModelImpl(
    private val openMapParams: OpenMapParams?
) : ViewModel(),
    AppModule by injector,
    ServicesModule by injector,
    MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector,
    ForYouModule by injector,
    RouteEditorModule by injector,
    TourProgressModule by injector,
    MapsModule by injector,
    RijksMapViewModel {

    /**
     * Property initializers run in declaration order, so when initialViewState runs,
     * textRenderCache and activeRoute are not yet set and it only uses injected modules.
     */
    private val _viewState: MutableStateFlow<RijksMapViewState> = MutableStateFlow(initialViewState())
    override val viewState: MutableStateFlow<RijksMapViewState> = _viewState

    /**
     * The lambda reads textRenderCache only when called, so it can be declared above the cache it
     * uses.
     */
    override val textBitmapDescriptorProvider: (text: String) -> BitmapDescriptorWithSize? =
        { textRenderCache.get(it) }

    private val textRenderCache = TextRenderCache(viewModelScope)

    /**
     * Current route, replaced on each successful calculation and null until the first one. Every
     * method that reads it checks for null first.
     */
    private var activeRoute: RouteResult? = null

    /**
     * Loads the target image through Coil with hardware bitmaps disabled, so the result is a
     * software bitmap usable as a marker. If the drawable is missing or not a BitmapDrawable, the
     * marker is left unchanged.
     */
    private suspend fun setDestinationMarker(defaultImageUrl: Any?, destinationNode: NavigationNode) {
        val defaultImageLoader = ImageRequest.Builder(appContext)
            .data(defaultImageUrl)
            .allowHardware(false)
            .build()

        val imageLoader = Coil.imageLoader(appContext)

        val result = imageLoader.execute(defaultImageLoader)
        val markerBitmap = (result.drawable as? BitmapDrawable)?.bitmap

        if(markerBitmap == null) {
            Tolbaaken.log("Failed to load destination image", level = TolbaakenLogLevel.Error)
            return
        }

        val stopMarkerViewState = StopMarkerViewState(
            destinationNode.position,
            markerBitmap,
            destinationNode.room.floorNr
        )

        _viewState.update { it.copy(
            destinationMarker = stopMarkerViewState
        ) }
    }

    /**
     * Same loading as setDestinationMarker, but the result fills previousMarker and takes its
     * position and floor from whichever node is passed in.
     */
    private suspend fun setPreviousMarker(previousImageUrl: Any?, destinationNode: NavigationNode) {

        val previousImageLoader = ImageRequest.Builder(appContext)
            .data(previousImageUrl)
            .allowHardware(false)
            .build()

        val imageLoader = Coil.imageLoader(appContext)

        val result = imageLoader.execute(previousImageLoader)
        val markerBitmap = (result.drawable as? BitmapDrawable)?.bitmap

        if(markerBitmap == null) {
            Tolbaaken.log("Failed to load destination image", level = TolbaakenLogLevel.Error)
            return
        }

        val stopMarkerViewState = StopMarkerViewState(
            destinationNode.position,
            markerBitmap,
            destinationNode.room.floorNr
        )
        _viewState.update { it.copy(
            previousMarker = stopMarkerViewState
        ) }
    }

    /**
     * Runs only when both features and styling loaded. Features are kept when their floor is one
     * of the route floors and their subtype is drawable; with allFloors {0, 1}, for example, a
     * floor 2 feature is dropped. Shapes go synchronously to each floor's tile provider, so a
     * route floor with no shapes gets an empty list.
     */
    private fun processGeoData(
        mapFeatures: ActionResult<List<MapFeature>>,
        mapStyling: ActionResult<MapStyle>,
        allFloors: Set<Int>,
        rooms: Map<RoomId, Room>
    ) {
        if(mapFeatures is ActionResult.Success && mapStyling is ActionResult.Success) {

            val filteredShapes = mapFeatures.result
                .filter { it.floor in allFloors }
                .filterNot { feature ->
                    feature.mapFeatureType.subType in noDrawSubTypes
                }

            // toMapViewState may return null, which drops that feature.
            val viewStates = filteredShapes.mapNotNull {
                it.toMapViewState(mapStyling.result, rooms)
            }

            val textsToRender = viewStates.mapNotNull { (it as? MapOverlayViewState.TextViewState)?.text }
            Tolbaaken.log("Filtered shapes loaded: ${viewStates.size}", level = TolbaakenLogLevel.Debug)
            val shapes = viewStates.filterIsInstance<MapShapeViewState>()
            allFloors.forEach { floor ->
                MuseumTileProvider.getFloorTileProvider(floor).setShapes(shapes.filter { it.floor == floor })
            }
            // Overlays and isMapDataLoaded are published only after the text bitmaps are rendered,
            // and the fresh textRenderId marks that the cache contents changed.
            viewModelScope.launch(Dispatchers.IO) {
                // render text
                val renderJob = textRenderCache.replaceRenderJobForTexts(textsToRender)
                
                renderJob.join()
                Tolbaaken.log("Texts rendered: ${textsToRender.size}", level = TolbaakenLogLevel.Debug)

                _viewState.update {
                    it.copy(
                        mapOverlays = viewStates.filterIsInstance<MapOverlayViewState>().toSet(),
                        textRenderId = UUID.randomUUID().toString(),
                        isMapDataLoaded = true
                    )
                }
            }
        } else if(mapFeatures is ActionResult.Success) {
            // Features loaded but styling did not. The exception is null when styling is not an
            // Error.
            val exception = (mapStyling as? ActionResult.Error)?.exception
            Tolbaaken.log("Failed to load map style", exception, level = TolbaakenLogLevel.Error)
        } else {
            // Reached when features failed, whether or not styling also failed; only the features
            // error is logged.
            val exception = (mapFeatures as? ActionResult.Error)?.exception
            Tolbaaken.log("Failed to load map features", exception, level = TolbaakenLogLevel.Error)
        }
    }
    /**
     * Sets the destination marker only when the target item has a default image.
     */
    private suspend fun checkDestinationStopMarker(
        endNode: NavigationNode,
    ) {
        val defaultImageUrl = openMapParams?.targetItem?.defaultImageUrl
        if(defaultImageUrl != null) {
            setDestinationMarker(defaultImageUrl, endNode)
        }
    }

    /**
     * Shows a previous-stop marker at startNode only under three conditions: the stored previous
     * stop has both an image and a node, that node is not the end node, and start and end share a
     * floor. For example, a start on floor 1 and an end on floor 2 give no marker.
     */
    private suspend fun checkPreviousStopMarker(
        startNode: NavigationNode,
        endNode: NavigationNode
    ) {
        val previousStopData = mapsUseCases.previousStop
        val defaultImageUrl = previousStopData.targetItem?.defaultImageUrl
        if (defaultImageUrl != null && previousStopData.startNode != null) {
            val sameNodeAsEnd = previousStopData.startNode == endNode
            val differentFloor = startNode.room.floorNr != endNode.room.floorNr
            if(sameNodeAsEnd || differentFloor) {
                Tolbaaken.log("navigating to previous stop or not on same floor as end node", level = TolbaakenLogLevel.Debug)
                return
            }
            setPreviousMarker(defaultImageUrl, startNode)
        } else {
            Tolbaaken.log("No image url and/or node found in previousStopData", level = TolbaakenLogLevel.Debug)
        }
    }

    /**
     * Resolves the spec into a route and fills the view state. A load error, missing params, or a
     * missing start or end node shows the cannot-calculate-route label and stops before anything
     * is drawn.
     */
    private suspend fun applyStartSpec(
        startLocationSpec: MapStartLocationSpec,
        mapFeatures: ActionResult<List<MapFeature>>,
        navigationNodes: ActionResult<List<NavigationNode>>,
        rooms: ActionResult<Map<RoomId, Room>>
    ) {
        val mapFeaturesData = when(mapFeatures) {
            is ActionResult.Error -> {
                handleError(_viewState.value.tourLabels.getOrMissing(TourLabels.ERROR_CANNOT_CALCULATE_ROUTE))
                Tolbaaken.log("Failed to load map features", mapFeatures.exception, level = TolbaakenLogLevel.Error)
                return
            }
            is ActionResult.Success -> mapFeatures.result
        }

        val navigationNodesData = when(navigationNodes) {
            is ActionResult.Error -> {
                handleError(_viewState.value.tourLabels.getOrMissing(TourLabels.ERROR_CANNOT_CALCULATE_ROUTE))
                Tolbaaken.log("Failed to load navigation nodes", navigationNodes.exception, level = TolbaakenLogLevel.Error)
                return
            }
            is ActionResult.Success -> navigationNodes.result
        }

        val roomsData = when(rooms) {
            is ActionResult.Error -> {
                handleError(_viewState.value.tourLabels.getOrMissing(TourLabels.ERROR_CANNOT_CALCULATE_ROUTE))
                Tolbaaken.log("Failed to load rooms", rooms.exception, level = TolbaakenLogLevel.Error)
                return
            }
            is ActionResult.Success -> rooms.result
        }

        // Copied to a local so the null check smart-casts for the rest of the method.
        val openMapParams = openMapParams
        if(openMapParams == null) {
            handleError(_viewState.value.tourLabels.getOrMissing(TourLabels.ERROR_CANNOT_CALCULATE_ROUTE))
            Tolbaaken.log("No openMapParams provided", level = TolbaakenLogLevel.Error)
            return
        }

        val startNode = startLocationSpec.getNavNode(mapFeaturesData, navigationNodesData)
        if(startNode == null) {
            handleError(_viewState.value.tourLabels.getOrMissing(TourLabels.ERROR_CANNOT_CALCULATE_ROUTE))
            Tolbaaken.log("Failed to find start node for spec $startLocationSpec", level = TolbaakenLogLevel.Error)
            return
        }

        // Looks up the start node's room for the confirmation overlay. The overlay's flag is true
        // when preferences were not yet set for the tour, and the update clears any earlier
        // panorama error. When no room matches, both stay as they were.
        for (entry in roomsData.entries) {
            if(startNode.room.id == entry.value.id) {
                _viewState.update {
                    it.copy(
                        rijksLocationConfirmationViewState =
                            RijksLocationConfirmationViewState(
                                entry.value.name,
                                !mapsUseCases.getDidUserSetPreferences(openMapParams.tourId.orEmpty())
                            ),
                        panoramaError = false
                    )
                }
                break
            }
        }

        val endNode = createEndNode(openMapParams, mapFeaturesData)
        if(endNode == null) {
            handleError(_viewState.value.tourLabels.getOrMissing(TourLabels.ERROR_CANNOT_CALCULATE_ROUTE))
            Tolbaaken.log("Failed to create end node for openMapParams $openMapParams", level = TolbaakenLogLevel.Error)
            return
        }
        // The marker loads are awaited in order before the route is calculated, so a slow image
        // delays the route.
        checkPreviousStopMarker(startNode, endNode)
        checkDestinationStopMarker(endNode)
        // These run before calculateRoute assigns activeRoute, so on a first spec they return at
        // once. The page-0 state is then set by onInstructionPageChanged inside calculateRoute.
        setMapVisibility(startNode)
        setPanoramaView(0)
        // The end node is a freshly built POI and the start node may come from outside the node
        // list, so both are added to the graph. The set drops entries equal to existing ones.
        val routeCalculationResult = calculateRoute(startNode, endNode, navigationNodesData.toSet() + endNode + startNode, roomsData)
        // A route failure is only logged; no error label is shown to the user.
        if (routeCalculationResult == null) {
            Tolbaaken.log("Failed to calculate route", level = TolbaakenLogLevel.Error)
            return
        }

        // mapFeatures is known to be Success here, so drawing depends only on the styling result.
        processGeoData(
            mapFeatures,
            mapsUseCases.getMapStyling() as ActionResult<MapStyle>,
            routeCalculationResult.allFloors,
            roomsData,
        )
        // Shows the start floor and its route lines before the instruction-pager state below is
        // published.
        loadMapForFloor(routeCalculationResult.startFloor)
        val polylines = totalRouteLinesForFloor(routeCalculationResult.route, routeCalculationResult.startFloor)



        // The page 0 camera is requested again here. If it is null, the state keeps whatever
        // request it already had.
        val startCameraUpdateRequest = cameraUpdateForInstruction(
            routeCalculationResult.instructionNodes,
            0
        )
        if(startCameraUpdateRequest == null) {
            Tolbaaken.log("Failed to create camera update request for page 0", level = TolbaakenLogLevel.Error)
        }

        // Null when the end room is missing from the room map.
        val endRoomName = roomsData[endNode.room.id]?.name

        _viewState.update {
            it.copy(
                cameraUpdateRequest = if(startCameraUpdateRequest != null ) { triggered(startCameraUpdateRequest) } else it.cameraUpdateRequest,
                currentFloorTotalRoute = polylines,
                routeFloors = routeCalculationResult.allFloors,
                currentInstructionLine = instructionLineForPageIdx(routeCalculationResult, 0),
                instructionPagerViewState = routeCalculationResult.toInstructionViewState(
                    tourLabelsProvider.requireTourLabels(),
                    roomsData,
                    openMapParams,
                    endRoomName,
                    rijksService.preferredLocale.language
                )
            )
        }
    }

    /**
     * Closes the confirmation overlay first, which also records the tour's preferences as set, and
     * then publishes the message.
     */
    private fun handleError(error: String) {
        onCloseOverlayClicked()
        Tolbaaken.log("Showing error message to user: $error", level = TolbaakenLogLevel.Info)
        _viewState.update { it.copy(mapError = error) }
    }

    private fun calculateRoute(
        startNavigationNode: NavigationNode,
        endNavigationNode: NavigationNode,
        points: Collection<NavigationNode>,
        rooms: Map<RoomId, Room>
    ): RouteResult? {
        val openMapParams = openMapParams
        if(openMapParams == null) {
            Tolbaaken.log("No openMapParams provided", level = TolbaakenLogLevel.Error)
            return null
        }

        // Allowed passage types follow the elevator preference: Flat is always allowed, plus
        // either Elevator or Stairs.
        val routeCalculationResult = calculateRouteSync(
            startNavigationNode,
            endNavigationNode,
            points,
            rooms,
            if (mapsUseCases.userPrefersElevator) {
                setOf(AccessibilityDTO.Flat, AccessibilityDTO.Elevator)
            } else {
                setOf(AccessibilityDTO.Flat, AccessibilityDTO.Stairs)
            }

        ) ?: return null

        // activeRoute must be assigned before onInstructionPageChanged, which returns early while
        // it is null. Page 0 then sets the floor, camera, panorama and visibility for the new
        // route.
        activeRoute = routeCalculationResult
        onInstructionPageChanged(0)

        return routeCalculationResult
    }

    private fun loadMapForFloor(floorNr: Int) {  // floorNr could also be deducted from instructionNode
        val route = activeRoute
        // Without a route the map cannot be loaded, so the user sees the map-data error.
        if(route == null) {
            handleError(_viewState.value.tourLabels.getOrMissing(TourLabels.ERROR_LOADING_MAP_DATA))
            Tolbaaken.log("No active route found", level = TolbaakenLogLevel.Error)
            return
        }

        _viewState.update {
            it.copy(
                currentFloor = floorNr,
                currentFloorTotalRoute = totalRouteLinesForFloor(route.route, floorNr)
            )
        }

    }

    /**
     * Ignores the call while no route exists or when the index is outside the instruction list.
     * Example: with three instruction nodes, page 2 is the last one. The pin shows, the toolbar
     * hides, the previous stop is stored with the route's final node and the target room is marked
     * visited.
     */
    override fun onInstructionPageChanged(activePageIndex: Int) { // page of pager may have changed
        val route = activeRoute
        if(route == null) {
            return
        }
        val instructionNode = route.instructionNodes.getOrNull(activePageIndex)
        if(instructionNode == null) {
            return
        }

        val floorNr = instructionNode.room.floorNr

        val isLast = activePageIndex == route.instructionNodes.size - 1

        loadMapForFloor(floorNr)

        // If no camera update can be built, the floor has already switched but the panorama and
        // instruction line are left unchanged.
        val cameraUpdateRequest = cameraUpdateForInstruction(
            route.instructionNodes,
            activePageIndex
        ) ?: run {
            Tolbaaken.log("Failed to create camera update request for instruction $instructionNode", level = TolbaakenLogLevel.Error)
            return
        }

        // Must run before setMapVisibility below, which reads the panorama state this call sets.
        setPanoramaView(activePageIndex)

        val isLastInstruction = activePageIndex == route.instructionNodes.lastIndex

        _viewState.update {
            it.copy(
                currentInstructionLine = instructionLineForPageIdx(route, activePageIndex),
                cameraUpdateRequest = triggered(cameraUpdateRequest),
                showStopMarkerPin = isLast,
                hideToolbar = isLastInstruction,
            )

        }
        setMapVisibility(route.instructionNodes[activePageIndex])
        setStartNode(isLastInstruction)
        if(isLastInstruction) {
            openMapParams?.targetItem?.roomId?.let {
                setVisitedRoomUseCase(it)
            }
        }

    }

    /**
     * Stores the target item as the previous stop. It is paired with the route's last node on the
     * final page and with its first node otherwise.
     */
    private fun setStartNode(isLastInstruction: Boolean) {
        val route = activeRoute ?: return
        if (isLastInstruction) {
            openMapParams?.let{mapsUseCases.setPreviousStop(it.targetItem, route.route.last()) }
        } else {
            openMapParams?.let{mapsUseCases.setPreviousStop(it.targetItem, route.route.first()) }
        }
    }

    /**
     * After a panorama error, the panorama stays cleared on every page until applyStartSpec resets
     * panoramaError.
     */
    private fun setPanoramaView(activePageIndex: Int) {
        val route = activeRoute ?: return
        if (viewState.value.panoramaError) {
            _viewState.update { it.copy(routePanoramaViewState = null) }
        } else {
            val routePanoramaViewState = route.panoramaForInstructionPage(
                activePageIndex,
                "https://maps.example/apps/micriobridge/static/v1/index.html"
            )
            viewState.update { it.copy(routePanoramaViewState = routePanoramaViewState) }
        }
    }

    /**
     * Falls back to the map and removes the switch, so the user cannot toggle back to the failing
     * panorama.
     */
    override fun onPanoramaError() {
        _viewState.update {
            it.copy(
                routePanoramaViewState = null,
                showMap = true,
                showSwitch = false,
                panoramaError = true
            )
        }
    }

    /**
     * Records preferences only when the tour id is known, but always hides the overlay.
     */
    override fun onCloseOverlayClicked() {
        openMapParams?.tourId?.let { mapsUseCases.setUserDidSetPreferences(it) }
        _viewState.value = _viewState.value.copy(rijksLocationConfirmationViewState = RijksLocationConfirmationViewState.HIDDEN)
    }

    override fun onTimedOut() {
        handleError(_viewState.value.tourLabels.getOrMissing(TourLabels.ERROR_LOADING_MAP_DATA_TIMEOUT))
    }

    /**
     * Flips the stored preference, which setMapVisibility uses on later pages, and flips the map
     * shown now.
     */
    override fun onSwitchClicked() {
        mapsUseCases.userPrefersMapDisplay = !mapsUseCases.userPrefersMapDisplay

        _viewState.update { it.copy(showMap = !it.showMap) }

    }

    /**
     * The UI calls this after applying a triggered camera update, so the same event is not applied
     * again.
     */
    override fun onCameraUpdateRequestConsumed() {
        _viewState.update { it.copy(cameraUpdateRequest = consumed()) }
    }

    /**
     * The map is shown when the user prefers it or when no panorama is available for this node.
     * Example: with the preference off, a node that has a Micrio id and a panorama naming a next
     * Micrio id shows the panorama together with the switch.
     */
    private fun setMapVisibility(node: NavigationNode) {
        activeRoute ?: return
        val navNode = node as? NavigationNode.NavNode
        // The map switch is only offered when this node and the route panorama both have a Micrio image
        val hasPanoramaFromMicrioId = navNode?.micrioId != null &&
            !viewState.value.routePanoramaViewState?.nextMicrioId.isNullOrEmpty()

        val showMap = mapsUseCases.userPrefersMapDisplay || !hasPanoramaFromMicrioId

        _viewState.update {
            it.copy(
                showMap = showMap,
                showSwitch = hasPanoramaFromMicrioId
            )
        }
    }

    /**
     * Each call starts its own coroutine; the three loads run concurrently on IO and all are
     * awaited before the spec is applied. Nothing here cancels a coroutine from an earlier call.
     */
    override fun onStartSpec(spec: MapStartLocationSpec) {

        viewModelScope.launch(Dispatchers.IO) {

            val mapFeaturesAsync = async {
                mapsUseCases.getMapFeatures()
            }

            val navigationNodesAsync = async {
                mapsUseCases.getNavigationNodes()
            }

            val roomsAsync = async {
                mapsUseCases.getRooms(rijksService.preferredLocale)
            }

            val mapFeatures = mapFeaturesAsync.await()
            val navigationNodes = navigationNodesAsync.await()
            val rooms = roomsAsync.await()

            applyStartSpec(spec, mapFeatures as ActionResult<List<MapFeature>>, navigationNodes as ActionResult<List<NavigationNode>>, rooms as ActionResult<Map<RoomId, Room>>)
        }
    }

    /**
     * Tour labels are read once here, and later error messages are looked up from this copy in the
     * state.
     */
    private fun initialViewState(): RijksMapViewState {
        return RijksMapViewState(
            mapBounds = LatLngBounds(
                LatLng(
                    /* latitude = */ 52.359,
                    /* longitude = */ 4.884
                ),
                LatLng(
                    /* latitude = */ 52.361,
                    /* longitude = */ 4.887
                )
            ),
            tourLabels = tourLabelsProvider.requireTourLabels()
        )
    }

    /**
     * Loads the label typeface on IO and gives it to the text cache.
     */
    private fun prefetchData() {
        viewModelScope.launch(Dispatchers.IO) {
            val typeface = appContext.resources.getFont(R.font.elviza_bold)
            textRenderCache.setTypeface(typeface)

            // Start loading the map data early; results are not awaited here
            async { mapsUseCases.getMapFeatures() }
            async { mapsUseCases.getMapStyling() }
            async { mapsUseCases.getNavigationNodes() }
        }
    }

    /**
     * Placed after all property declarations, so textRenderCache exists when prefetchData uses it.
     */
    init {
        prefetchData()
    }
}

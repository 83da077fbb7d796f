/*
 * Drives the tour map screen. It listens to the view model's map view state, route, user location
 * and popup state, and turns them into highlighter updates, camera moves and the state of the
 * "center on my location" button. initializeMapView must run once the map is ready: it configures
 * the map, hides it at alpha 0, installs the camera listeners, starts the observers and only then
 * sets the default zoom. Camera targets are built by gathering the points that must stay visible,
 * projecting them to screen pixels and padding the box into a MapArea that becomes a
 * CameraPosition. A floor change fades the map out and in, switching floor and camera while it is
 * invisible. The floor value and end flag that this animation keeps are also read by the deferred
 * location-button logic.
 */
package nl.elviza.mmt.tours.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.maps.MovinEntity
import com.dalrovex.movinsdk_googlemaps.MovinGMSImageRendererManager
import com.dalrovex.movinsdk_googlemaps.MovinGMSImageRendererManagerDelegate
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.FragmentEvent
import nl.q42.movin_manager.MapArea
import nl.q42.movin_manager.MapLine
import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.ElvizaMapAreas
import nl.q42.movin_manager.backgroundPolygon
import nl.q42.movin_manager.cameraPosition
import nl.q42.movin_manager.configure
import nl.q42.movin_manager.highlighter.MovinEntityHighlighter
import nl.q42.movin_manager.highlighter.RoomHighlighter
import nl.q42.movin_manager.isRemoveRoomLabel
import nl.q42.movin_manager.isRoomLabel
import nl.q42.movin_manager.isStop
import nl.q42.movin_manager.toMapsLatLng
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.FragmentTourMapBinding
import nl.elviza.mmt.extensions.addTo
import nl.elviza.mmt.extensions.cancelAnimationsOnFragmentDestroyed
import nl.elviza.mmt.extensions.onFragmentDestroyed
import nl.elviza.mmt.extensions.px
import nl.elviza.mmt.extensions.toGeoLatLon
import nl.elviza.mmt.tours.map.highlight.DebugRoutePointsHighlighter
import nl.elviza.mmt.tours.map.highlight.DebugZoomPointsHighlighter
import nl.elviza.mmt.tours.map.highlight.MapMarkerHighlighter
import nl.elviza.mmt.tours.map.highlight.RoomNameHighlighter
import nl.elviza.mmt.tours.map.highlight.RouteHighlight
import nl.elviza.mmt.tours.map.highlight.RouteHighlighter
import nl.elviza.mmt.tours.map.highlight.RouteRoomTargetHighlighter
import nl.elviza.mmt.tours.map.viewmodel.RouteViewState
import nl.elviza.mmt.tours.map.viewmodel.TourMapViewModel
import nl.elviza.mmt.tours.map.viewmodel.viewstate.MapPopupMessageViewState
import nl.elviza.mmt.tours.map.viewmodel.viewstate.MapViewState
import nl.elviza.mmt.tours.permissions.PermissionsHelpers
import org.jetbrains.anko.dimen
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Manages the action that happen on the fragment e.g. buttons being pressed, screen updates etc.
 */
class TourMapViewController(
    private val fragment: MapFragment,
    private val context: Context,
    private val viewModel: TourMapViewModel,
    private val movinMapFragment: MovinMapFragmentWithLifecycle,
    private val tourMapResetMapRotation: ImageView
) {

    /**
     * Bound at construction through requireView(), so the controller can only be created after the
     * fragment's view exists; requireView throws otherwise.
     */
    private val binding = FragmentTourMapBinding.bind(fragment.requireView())
    /**
     * Set true by the camera move listener and false by the idle listener; the deferred
     * location-button update skips its work while this is true.
     */
    private var isCameraMoving = false

    /**
     * Map padding in pixels, applied to the GoogleMap and also passed to cameraPosition so the
     * focus area is fitted inside the same padded region.
     */
    private val mapPaddingHor: Int by lazy { context.px(R.dimen.google_map_padding_hor) }
    private val mapPaddingVert: Int by lazy { context.px(R.dimen.google_map_padding_vert) }

    /**
     * Only gates the marker highlights; the camera still focuses on the marker when this is false.
     */
    private var mapMarkerHighlighterEnabled = true

    private val mapMarkerHighlighter: MapMarkerHighlighter by lazy {
        MapMarkerHighlighter(movinMapFragment)
    }

    /**
     * Highlights the room the user is in, using its own color so it can be told apart from the
     * destination room highlight.
     */
    private val currentRoomHighlighter: RoomHighlighter by lazy {
        RoomHighlighter(
            movinMapFragment,
            ContextCompat.getColor(context, R.color.highlight_user_space_room),
            2f
        )
    }

    private val destinationRoomHighlighter: RoomHighlighter by lazy {
        RoomHighlighter(
            movinMapFragment,
            ContextCompat.getColor(context, R.color.highlight_current_map_marker_room),
            2f
        )
    }

    /**
     * Builds the route highlighter with a stop icon rendered from a drawable to a bitmap
     * descriptor.
     */
    private val mapRouteHighlighter: RouteHighlighter by lazy {

        val mapRouteMarker = ContextCompat.getDrawable(
            context,
            R.drawable.ic_highlighted_stop
        )

        // A missing drawable throws here; because entityHighLighters reads this property while the
        // controller is being built, the failure surfaces at construction.
        val bitmap = mapRouteMarker?.toBitmap()
            ?: error("Error loading drawable R.drawable.ic_highlighted_stop")

        RouteHighlighter(
            movinMapFragment,
            ContextCompat.getColor(context, R.color.map_route_arrow),
            BitmapDescriptorFactory.fromBitmap(bitmap),
            context,
            3f
        )
    }

    // These highlighters are never created; calls on them are skipped
    private val routeRoomTargetHighlighter: RouteRoomTargetHighlighter? by lazy<RouteRoomTargetHighlighter?> { null }

    private val debugRoutePointsHighlighter: DebugRoutePointsHighlighter? by lazy<DebugRoutePointsHighlighter?> { null }

    private val debugZoomPointsHighlighter: DebugZoomPointsHighlighter? by lazy<DebugZoomPointsHighlighter?> { null }

    private val roomNameHighlighter: RoomNameHighlighter by lazy {
        RoomNameHighlighter(movinMapFragment)
    }

    /**
     * MAX_VALUE acts as "no floor shown yet", so the first updateMap call with any real floor
     * counts as a floor change and runs the fade animation that makes the map visible.
     */
    private var mapFloorAfterAnimation = Double.MAX_VALUE
    /**
     * False only between the start of a floor fade and the end of mapFadeOutIn; while false the
     * location button is forced to NoActionNeeded.
     */
    private var didMapFloorChangeAnimationEnd: Boolean = true

    /**
     * Both sets are replaced on each floor change; the previous ones are ended first so their end
     * listeners run before new state is set.
     */
    private var mapFadeOutIn: AnimatorSet = AnimatorSet()
    private var floorFadeOutIn: AnimatorSet = AnimatorSet()

    private var showRouteWayPointsEnabled = false

    /**
     * Building this list reads every lazy highlighter property, so all non-null highlighters are
     * created when the controller is constructed rather than on first use. The list is used on
     * destroy to detach each entry as a floor-changed listener.
     */
    private val entityHighLighters = listOf<MovinEntityHighlighter?>(
        mapMarkerHighlighter,
        currentRoomHighlighter,
        destinationRoomHighlighter,
        mapRouteHighlighter,
        routeRoomTargetHighlighter,
        debugRoutePointsHighlighter,
        debugZoomPointsHighlighter,
        roomNameHighlighter
    )

    /**
     * Holds the pending location-button calculation; it is cleared before each new one so an older
     * result cannot overwrite a newer one.
     */
    private val mapLocationButtonCompositeDisposable = CompositeSubscription()

    /**
     * Set up basic actions map needs
     */
    private fun setUpViewControllerObservers() {
        // Called at the end of initializeMapView, after the map is configured, so the first
        // emitted states already have a configured map to draw on.
        observeMapViewStateForHighlightChanges()
        observeRouteViewState()
        observeUserLocationChanges()
        observePopupViewState()
    }

    private fun observePopupViewState() {
        // Observes with the outer fragment's view lifecycle, while the other observers use the map
        // fragment's view lifecycle.
        viewModel.popupMessageViewState.observe(fragment.viewLifecycleOwner) {
            it?.let {
                if (it is MapPopupMessageViewState.Show) {
                    showPopup(it)
                } else if (it is MapPopupMessageViewState.Hide) {
                    hidePopup()
                }
            }
        }
    }

    private fun showPopup(show: MapPopupMessageViewState.Show) {
        binding.tourMapPopup.visibility = View.VISIBLE
        binding.tourMapPopup.text = show.text
        // An icon of null becomes 0, which setCompoundDrawablesWithIntrinsicBounds treats as "no
        // drawable", so the popup shows text only.
        binding.tourMapPopup.setCompoundDrawablesWithIntrinsicBounds(show.icon ?: 0, 0, 0, 0)
    }

    private fun hidePopup() {
        binding.tourMapPopup.visibility = View.GONE
    }

    /**
     * Observe the user's location and in correspondence with the map's view state change
     * the location button
     */
    private fun observeUserLocationChanges() {
        // Each emitted state triggers a delayed recalculation of the location button; null states
        // are ignored.
        viewModel.userLocationState.observe(
            movinMapFragment.viewLifecycleOwner
        ) {
            it?.let { userLocationState ->
                onUpdateNeedForMapLocationButton(userLocationState)
            }
        }
    }

    /**
     * Observe the current route and when changed highlight the route
     */
    private fun observeRouteViewState() {
        // A null value is ignored; Empty and Route states are handled in highlightRoute.
        viewModel.routeViewState.observe(movinMapFragment.viewLifecycleOwner) {
            it?.let { routeViewState ->
                highlightRoute(routeViewState)
            }
        }
    }

    /**
     * Observe the mapViewState and when changed highlight on the map
     */
    private fun observeMapViewStateForHighlightChanges() {
        // Every non-null map view state goes to highlightMapItems, which updates highlights and
        // may move the camera or change floor.
        viewModel.mapViewState.observe(movinMapFragment.viewLifecycleOwner) {
            it?.let { mapViewState -> highlightMapItems(mapViewState) }
        }
    }

    /**
     * Initial set up of the map with style, show correct rooms
     */
    internal fun initializeMapView(readyMap: ReadyMap) {
        val mapView = readyMap.mapData.map
        val tileManifest = readyMap.mapData.tileManifest

        // Padding is set before configure and before any camera move, so the later focus areas are
        // fitted inside the padded viewport.
        movinMapFragment.googleMap.setPadding(
            mapPaddingHor, mapPaddingVert, mapPaddingHor, mapPaddingVert
        )
        // Uses the "Elviza" style from the tile manifest when present, otherwise the map's
        // own style.
        movinMapFragment.configure(
            mapView,
            tileManifest.styles["Elviza"] ?: readyMap.mapData.mapStyle,
            readyMap.mapData.mapLayer,
            MapFragment.mapConfiguration
        )

        val backgroundColor = ContextCompat.getColor(context, R.color.background_lichtgrijs)
        // Adds a background-colored polygon, with stroke and fill in the same color, under the map
        // content.
        val bgPolygonOptions = backgroundPolygon.strokeColor(backgroundColor).fillColor(backgroundColor)
        movinMapFragment.googleMap.addPolygon(bgPolygonOptions)

        // The map starts invisible; the first updateMap counts as a floor change because of the
        // MAX_VALUE sentinel, and its fade from alpha 0 to 1 reveals the map.
        movinMapFragment.view?.alpha = 0f
        movinMapFragment.floor = 0.0

        movinMapFragment.tileProvider.addFloorChangedListener { _, _ -> }

        displayCorrectAnnotationsAndHighlightRooms()

        // Rotation is allowed, so onCameraMoved must handle bearings other than the configured one
        // by showing the reset button.
        readyMap.map.uiSettings.isRotateGesturesEnabled = true
        readyMap.map.setOnCameraMoveListener { onCameraMoved(readyMap) }
        readyMap.map.setOnCameraIdleListener { onCameraIdle() }

        // On destruction each entry in entityHighLighters is passed to removeFloorChangedListener
        // on the tile provider.
        movinMapFragment.onFragmentDestroyed {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "Did remove the tile provider listeners", null, TolbaakenLogLevel.Debug)
            }
            entityHighLighters.forEach { entityHighlighter ->
                movinMapFragment.tileProvider.removeFloorChangedListener(entityHighlighter)
            }
        }

        setUpViewControllerObservers()

        // Runs last, after the listeners are installed, so this camera move reaches onCameraMoved
        // and onCameraIdle.
        setDefaultMapZoomLevel()
    }

    /**
     * Highlights the markers and rooms around it
     */
    private fun highlightMapItems(mapViewState: MapViewState) {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Highlighting on map items $mapViewState", null, TolbaakenLogLevel.Info)
        }

        val targetMarker = mapViewState.highlightedMarker

        if (targetMarker != null) {
            // Reads the latest route directly from the LiveData instead of waiting for the route
            // observer, so the camera fit uses whatever route is current at this moment.
            val routeState = viewModel.routeViewState.value

            highlightMapMarkerAndUserSpace(
                targetMarker,
                mapViewState.userRoom,
                routeState,
                mapViewState.focusOnFloor,
                mapViewState.targetRoomOnCurrentFloor
            )
        } else {
            mapViewState.userRoom?.let {
                highlightUserSpace(it, mapViewState.focusOnFloor)
            }
        }

        // Room labels for the current floor are replaced as a single highlight entry on every
        // state change.
        roomNameHighlighter.highlights = listOf(mapViewState.labelsForAllRoomsOnCurrentFloor)

        refreshDestinationRoomHighlight(mapViewState)
    }

    /**
     * Highlights the map point and the room which resembles the selected target point.
     * @param highlightMapMarkersViewState the markers that need to be highlighted.
     * @param userRoom current room in which the user is
     * @param routeViewState the current route
     * @param focusOnFloor current floor the focus of the map is on
     * @param targetRoom current target which needs to be shown if available
     */
    private fun highlightMapMarkerAndUserSpace(
        highlightMapMarkersViewState: HighlightMapMarkersViewState,
        userRoom: MapSpace?,
        routeViewState: RouteViewState?,
        focusOnFloor: Double,
        targetRoom: MapSpace?
    ) {
        // Highlights the user's room and the target marker, then delegates the camera focus, which
        // may trigger a floor fade.
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(
                logger,
                null,
                "Updating map marker to highlight ${highlightMapMarkersViewState.targetMarkerOnCurrentFloor} " +
                    "on floor ${highlightMapMarkersViewState.targetMarkerOnCurrentFloor?.floor} ",
                null,
                TolbaakenLogLevel.Info
            )
        }

        // Skipped when the user's room is unknown; the existing room highlight is not cleared in
        // that case.
        userRoom?.let {
            currentRoomHighlighter.highlight(it)
        }

        if (mapMarkerHighlighterEnabled) {
            mapMarkerHighlighter.highlights = listOf(highlightMapMarkersViewState)
        }
        setMapCameraFocusForMarkerAndUserSpace(
            highlightMapMarkersViewState,
            userRoom,
            routeViewState,
            focusOnFloor,
            targetRoom
        )
    }

    /**
     * Highlight the room that the user is inside
     */
    private fun highlightUserSpace(userSpace: MapSpace, focusOnFloor: Double) {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(
                logger,
                null,
                "Highlighting on map the userSpace $userSpace with id ${userSpace.entity.id}",
                null,
                TolbaakenLogLevel.Info
            )
        }

        val mapFragmentWidth = movinMapFragment.view?.width
        val mapFragmentHeight = movinMapFragment.view?.height

        if (mapFragmentWidth != null && mapFragmentHeight != null) {
            val list: MutableList<GeoLatLng> = mutableListOf()
            list.addAll(calculateRoomFocusCoordinates(userSpace))

            // Only draws anything when route way-point debugging is on and a debug highlighter
            // exists.
            drawZoomLevelPointsDebug(list, userSpace.floor)

            val focusMapArea = calculateFocusMapArea(
                list,
                userSpace.coordinate,
                movinMapFragment.googleMap.projection
            )
            updateMap(
                focusOnFloor,
                movinMapFragment.googleMap.cameraPosition(
                    focusMapArea,
                    mapFragmentWidth,
                    mapFragmentHeight,
                    mapPaddingHor,
                    mapPaddingVert
                )
            )

            // Highlighting happens after updateMap, so during a floor change the highlight is
            // applied while the fade is running.
            currentRoomHighlighter.highlight(userSpace)
        } else {
            logMapCameraFocusError()
        }
    }

    /**
     * Create a list of coordinates which need to stay within view
     * @param node space which we are looking for bounds
     * @return list containing the room's boundaries and the boundaries of its highlight
     */
    private fun calculateRoomFocusCoordinates(node: MapSpace): List<GeoLatLng> {
        // Merges the room's own outline with its highlight geometry; a room without highlight
        // geometry contributes only its outline.
        val allPoints: MutableList<GeoLatLng> = node.entity.geometry.pointsForIntersect
        allPoints.addAll(node.highlight?.geometry?.pointsForIntersect ?: listOf())
        return allPoints
    }

    /**
     * Calculates the map area needed to focus on the markers and user location
     * @param pointsToInclude points which need to be inside the screen
     * @param centerPoint  point which needs to be in the middle of the newly calculated screen
     * @param projection mapprojection of the mapview
     */
    private fun calculateFocusMapArea(
        pointsToInclude: List<GeoLatLng>,
        centerPoint: GeoLatLng,
        projection: Projection
    ): MapArea {
        val centerLatLng = projection.toScreenLocation(toMapsLatLng(centerPoint))
        val centerPointX = centerLatLng.x
        val centerPointY = centerLatLng.y

        // The point with the smallest screen x becomes the left edge, unless the center lies
        // further left.
        val minYLatLang = pointsToInclude.minBy { geoLatLng ->
            projection.toScreenLocation(toMapsLatLng(geoLatLng)).x
        }
        val possibleMinX = projection.toScreenLocation(toMapsLatLng(minYLatLang)).x
        val leftInside = if (possibleMinX < centerPointX) {
            possibleMinX
        } else {
            centerPointX
        }

        // The point with the largest screen x becomes the right edge, unless the center lies
        // further right.
        val maxYLatLang = pointsToInclude.maxBy { geoLatLng ->
            projection.toScreenLocation(toMapsLatLng(geoLatLng)).x
        }
        val possibleMaxY = projection.toScreenLocation(toMapsLatLng(maxYLatLang)).x
        val rightInside = if (possibleMaxY > centerPointX) {
            possibleMaxY
        } else {
            centerPointX
        }

        // The point with the smallest screen y, which is highest on screen, becomes the top edge,
        // unless the center is higher.
        val minXLatLang = pointsToInclude.minBy { geoLatLng ->
            projection.toScreenLocation(toMapsLatLng(geoLatLng)).y
        }
        val possibleMinXLatLang = projection.toScreenLocation(toMapsLatLng(minXLatLang)).y
        val topInside = if (possibleMinXLatLang < centerPointY) {
            possibleMinXLatLang
        } else {
            centerPointY
        }

        // The point with the largest screen y becomes the bottom edge, unless the center is lower.
        val maxXLatLang = pointsToInclude.maxBy { geoLatLng ->
            projection.toScreenLocation(toMapsLatLng(geoLatLng)).y
        }
        val possibleMaxXLatLang = projection.toScreenLocation(toMapsLatLng(maxXLatLang)).y
        val bottomInside = if (possibleMaxXLatLang > centerPointY) {
            possibleMaxXLatLang
        } else {
            centerPointY
        }

        // Integer division: the middle of the box rounds down toward its left or top edge by at
        // most half a pixel.
        val middleX = ((rightInside - leftInside) / 2) + leftInside
        val middleY = ((bottomInside - topInside) / 2) + topInside
        val middleLatLng: LatLng = projection.fromScreenLocation(Point(middleX, middleY))

        // Corners are passed to MapArea in the order top-left, top-right, bottom-right,
        // bottom-left, followed by the middle.
        val leftOutsideResultLatLng = projection.fromScreenLocation(
            Point(
                leftInside - 65,
                topInside - 65
            )
        )
        val leftOutsideResult = leftOutsideResultLatLng.toGeoLatLon()
        val rightOutsideResultLatLng = projection.fromScreenLocation(
            Point(
                rightInside + 65,
                topInside - 65
            )
        )
        val rightOutsideResult = rightOutsideResultLatLng.toGeoLatLon()
        val bottomOutsideResultLatLng = projection.fromScreenLocation(
            Point(
                rightInside + 65,
                bottomInside + 65
            )
        )
        val bottomOutsideResult = bottomOutsideResultLatLng.toGeoLatLon()
        val topOutsideResultLatLng = projection.fromScreenLocation(
            Point(
                leftInside - 65,
                bottomInside + 65
            )
        )
        val topOutsideResult = topOutsideResultLatLng.toGeoLatLon()
        val middleResult = middleLatLng.toGeoLatLon()
        return MapArea(
            leftOutsideResult,
            rightOutsideResult,
            bottomOutsideResult,
            topOutsideResult,
            middleResult
        )
    }

    /**
     * Focus on the targetMarker and the user's space.
     * @param highlightMapMarkersViewState map marker which needs to be in view with the room its in
     * @param userRoom room the user is in if available
     * @param routeViewState the current route to show
     * @param focusOnFloor current floor the user is looking at
     * @param targetRoom the room that the user is targeting
     */
    private fun setMapCameraFocusForMarkerAndUserSpace(
        highlightMapMarkersViewState: HighlightMapMarkersViewState,
        userRoom: MapSpace?,
        routeViewState: RouteViewState?,
        focusOnFloor: Double,
        targetRoom: MapSpace?
    ) {
        val mapFragmentWidth = movinMapFragment.view?.width
        val mapFragmentHeight = movinMapFragment.view?.height

        if (mapFragmentWidth != null && mapFragmentHeight != null) {
            val allPoints: MutableList<GeoLatLng> = mutableListOf()

            // Only the Route state contributes route points; any other route state adds nothing
            // here.
            var userCurrentRoute: RouteViewState.Route? = null
            if (routeViewState is RouteViewState.Route) {
                userCurrentRoute = routeViewState
            }

            if (userCurrentRoute != null) {
                // When the route lists upcoming rooms, their outlines are used even if the list is
                // empty, and the route line is then ignored.
                userCurrentRoute.subsequentSpacesOnRoute?.let { roomListOnRoute ->
                    roomListOnRoute.forEach { room -> allPoints.addAll(calculateRoomFocusCoordinates(room)) }
                } ?: run {
                    // The route line is added only when the route lies on the floor being focused,
                    // so a line on another floor does not widen the camera box.
                    if (userCurrentRoute.floor == focusOnFloor) {
                        userCurrentRoute.routeLineViewState.displayLine?.let {
                            it.forEach { geoLatLng -> allPoints.add(geoLatLng) }
                        }
                    }
                }
            }

            allPoints.add(highlightMapMarkersViewState.targetCoordinateOnCurrentFloor)

            highlightMapMarkersViewState.destinationRoom?.let {
                allPoints.addAll(calculateRoomFocusCoordinates(it))
            }

            targetRoom?.let {
                allPoints.addAll(calculateRoomFocusCoordinates(it))
            }

            userRoom?.let {
                allPoints.addAll(calculateRoomFocusCoordinates(it))
            }

            // Marker tops are added because marker icons extend above their anchor coordinate;
            // without them the icon could be cut off at the top edge.
            allPoints.addAll(
                getMapCoordinatesForTopOfMarkers(
                    highlightMapMarkersViewState,
                    userRoom != null
                )
            )

            val pointsInclude = mapMarkerHighlighter
                .highlights
                .map {
                    allPoints.map { geoLatLng ->
                        GeoLatLng(geoLatLng.lat, geoLatLng.lng)
                    }.toList()
                }

            // Add zoom point highlighting for debugging
            drawZoomLevelPointsDebug(allPoints, focusOnFloor)

            val focusMapArea = calculateFocusMapArea(
                allPoints,
                highlightMapMarkersViewState.targetCoordinateOnCurrentFloor,
                movinMapFragment.googleMap.projection
            )

            updateMap(
                focusOnFloor,
                movinMapFragment.googleMap.cameraPosition(
                    focusMapArea,
                    mapFragmentWidth,
                    mapFragmentHeight,
                    mapPaddingHor,
                    mapPaddingVert
                )
            )
        } else {
            logMapCameraFocusError()
        }
    }

    /**
     * Returns the geographic coordinate of the top of each marker icon: the current target marker
     * always, and the previous stop marker only when the user's room is unknown.
     */
    private fun getMapCoordinatesForTopOfMarkers(
        highlightMapMarkersViewState: HighlightMapMarkersViewState,
        hasUserRoom: Boolean
    ): List<GeoLatLng> {
        val allTopOfMarkersCoordinates = mutableListOf<LatLng>()
        highlightMapMarkersViewState.targetMarkerOnCurrentFloor?.let {
            allTopOfMarkersCoordinates.add(
                topCoordinateForMarker(
                    toMapsLatLng(it.coordinate),
                    context.dimen(R.dimen.map_marker_height)
                )
            )
        }

        if (!hasUserRoom) {
            highlightMapMarkersViewState.previousStopMarker?.let {
                allTopOfMarkersCoordinates.add(
                    topCoordinateForMarker(
                        toMapsLatLng(it.coordinate),
                        context.dimen(R.dimen.map_marker_height)
                    )
                )
            }
        }

        return allTopOfMarkersCoordinates.map { GeoLatLng(it.latitude, it.longitude) }
    }

    private fun logMapCameraFocusError() {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(
                logger,
                null,
                "Tried to set focus for camera but the mapfragment view width is empty ",
                null,
                TolbaakenLogLevel.Warn
            )
        }
    }

    /**
     * Converts to screen pixels, moves up by yOffset pixels and converts back. Example: an anchor
     * at screen y 800 with a 48 px marker height gives y 752. The result depends on the current
     * projection, so it changes with zoom.
     */
    private fun topCoordinateForMarker(coordinate: LatLng, yOffset: Int): LatLng {
        val projection = movinMapFragment.googleMap.projection
        val coordinateOnScreen = projection.toScreenLocation(coordinate)
        coordinateOnScreen.y -= yOffset
        return projection.fromScreenLocation(coordinateOnScreen)
    }

    /**
     * Resets the map rotation and hide the button
     */
    fun resetMapRotation() {
        val projection = movinMapFragment.googleMap
        val cameraPosition = CameraPosition
            .builder(projection.cameraPosition)
            .bearing(MapFragment.mapConfiguration.bearing)
            .build()

        changeMapCameraLocation(cameraPosition, false)
        fragment.animateButtonVisibility(tourMapResetMapRotation, false, 0.8f)
    }

    /**
     * Called when map settles. Checks if we need to show the "center on my location" button
     */
    private fun onCameraIdle() {
        isCameraMoving = false
        // The context check skips the update once the map fragment is detached.
        movinMapFragment.context?.let {
            (viewModel.userLocationState.value)?.let(::onUpdateNeedForMapLocationButton)
        }
    }

    /**
     * The button is shown whenever the bearing differs from the configured one, but it is only
     * hidden through resetMapRotation.
     */
    private fun onCameraMoved(readyMap: ReadyMap) {
        isCameraMoving = true

        val cameraBearing = readyMap.map.cameraPosition.bearing

        if (cameraBearing != MapFragment.mapConfiguration.bearing) {
            fragment.animateButtonVisibility(tourMapResetMapRotation, true, 0.8f)
            // Counter-rotates the icon. Example: with a configured bearing of 0 and a camera
            // bearing of 30, the icon rotation is 330.
            tourMapResetMapRotation.rotation =
                360 - readyMap.map.cameraPosition.bearing + MapFragment.mapConfiguration.bearing
        }
    }

    /**
     * Does nothing and returns null when no user space is known yet; otherwise the view model
     * decides the new focus, which comes back through the mapViewState observer.
     */
    fun onCenterMapOnUserLocationClicked() = viewModel.userSpaceProvider.lastUserSpace?.let {
        viewModel.focusMapAndCarouselOnMapSpace(it)
    }

    fun updateLocationButtonAfterChange() {
        movinMapFragment.context?.let {
            // Sets an immediate state from the permission check alone. The delayed recalculation
            // queued on the next line may then replace it.
            fragment.userLocationButtonState =
                if (PermissionsHelpers.needsRequestPermission(it)) {
                    UserLocationButtonState.NoLocationAvailable
                } else {
                    UserLocationButtonState.NoActionNeeded
                }
        }
        viewModel.userLocationState.value?.let(::onUpdateNeedForMapLocationButton)
        fragment.refreshUserLocationButton()
    }

    fun updateMapLocationButton() {
        viewModel.userLocationState.value?.let(::onUpdateNeedForMapLocationButton)
    }

    /**
     * Recalculates the button state for the given location state. The work is deferred, dropped
     * while the camera moves, replaced by a newer request and cancelled when the map view is
     * destroyed.
     */
    private fun onUpdateNeedForMapLocationButton(userLocationState: UserLocationState) {
        // Runs after 250 ms, only while the fragment is added and the camera is not moving
        fragment.view?.postDelayed({
            if (fragment.isAdded && !isCameraMoving) {
                mapLocationButtonCompositeDisposable.clear()
                movinMapFragment.context?.let {

                    // While a floor fade is running the map does not show the final floor yet, so
                    // no centering or recalculation action is offered.
                    if (!didMapFloorChangeAnimationEnd) {
                        fragment.userLocationButtonState = UserLocationButtonState.NoActionNeeded
                        fragment.refreshUserLocationButton()
                    } else {
                        // If the map, the map view state or the last user space is missing, the
                        // button is left unchanged.
                        val googleMap = movinMapFragment.googleMap ?: return@let
                        val mapViewState = viewModel.mapViewState.value ?: return@let
                        val space = viewModel.userSpaceProvider.lastUserSpace ?: return@let
                        // Without subscribeOn, fromCallable runs the calculation on the
                        // subscribing thread, here the main thread from the posted runnable.
                        val singleSubscription = Single
                            .fromCallable {
                                calculateUserLocationButtonState(
                                    userLocationState,
                                    mapViewState,
                                    space,
                                    googleMap
                                )
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {
                                    fragment.userLocationButtonState = it
                                    fragment.refreshUserLocationButton()
                                },
                                { error ->
                                    Tolbaaken.logger?.let { logger ->
                                        Tolbaaken.log(logger, null, "Unhandled error", error, TolbaakenLogLevel.Error)
                                    }
                                }
                            )
                        singleSubscription.unsubscribeOn(movinMapFragment, FragmentEvent.DESTROY_VIEW)
                            .addTo(mapLocationButtonCompositeDisposable)
                    }
                }
            }
        }, 250)
    }

    private fun calculateUserLocationButtonState(
        userLocationState: UserLocationState,
        mapViewState: MapViewState,
        userLocation: MapSpace,
        googleMap: GoogleMap
    ): UserLocationButtonState {
        var locationState = UserLocationButtonState.NoActionNeeded
        when (userLocationState) {
            UserLocationState.OnRoute -> {
                // Floors are compared as Double with exact equality, so both sides must come from
                // the same floor values.
                if (mapViewState.focusOnFloor == userLocation.floor) {
                    locationState = checkForRoomInMapView(userLocation, googleMap)
                } else {
                    locationState = UserLocationButtonState.CenterOnUserLocation
                }
            }
            UserLocationState.OnFloorsOfRoute -> {
                if (mapViewState.focusOnFloor == userLocation.floor) {
                    locationState = checkForRoomInMapView(userLocation, googleMap)
                } else {
                    locationState = UserLocationButtonState.CenterOnUserLocation
                }
            }
            UserLocationState.NotOnRouteFloors -> locationState = UserLocationButtonState.RecalculateRoute
            else -> locationState
        }
        return locationState
    }

    /**
     * Visibility is judged only by the room's single coordinate, not its outline, so a room that
     * is partly on screen with its coordinate off screen still yields CenterOnUserLocation.
     */
    private fun checkForRoomInMapView(userSpace: MapSpace, googleMap: GoogleMap): UserLocationButtonState {
        val userSpaceInMapView = googleMap.let {
            val currentView = it.projection.visibleRegion.latLngBounds
            currentView.contains(toMapsLatLng(userSpace.coordinate))
        }

        return if (!userSpaceInMapView) {
            UserLocationButtonState.CenterOnUserLocation
        } else {
            UserLocationButtonState.NoActionNeeded
        }
    }

    /**
     * Setup of mapRenderer so that stops and room labels are not rendered
     */
    private fun displayCorrectAnnotationsAndHighlightRooms() {
        movinMapFragment.imageRendererManager.delegate = object : MovinGMSImageRendererManagerDelegate {
            override fun shouldRenderEntity(renderer: MovinGMSImageRendererManager?, entity: MovinEntity): Boolean {
                return !entity.isStop() &&
                    !entity.isRemoveRoomLabel() &&
                    !entity.isRoomLabel()
            }

            override fun didLoadImageRenderers(imageRenderer: MovinGMSImageRendererManager?) {
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Map fully loaded", null, TolbaakenLogLevel.Info)
                }
            }
        }

        movinMapFragment.imageRendererManager.refreshEntities()
    }

    /**
     * When the floor changes, the camera move is instant because it happens while the map is faded
     * out; on the same floor the move is animated.
     */
    private fun updateMap(floorAfterTransition: Double, newCameraPosition: CameraPosition) {
        // Compared against the floor of the last started animation rather than the floor currently
        // shown, so a repeat request for a floor already being faded to does not start a second
        // fade.
        val didChangeFloor = floorAfterTransition != mapFloorAfterAnimation

        updateMap(didChangeFloor, floorAfterTransition) {
            changeMapCameraLocation(newCameraPosition, !didChangeFloor)
        }
    }

    private fun updateMap(
        didChangeFloor: Boolean,
        floorAfterTransition: Double,
        action: () -> Unit
    ) {
        // Without a floor change the action runs at once, and alpha is forced to 1 so the map is
        // fully visible afterwards.
        if (didChangeFloor) {
            changeMapFloor(floorAfterTransition, action)
        } else {
            action()
            movinMapFragment.view?.alpha = 1f
        }
    }

    /**
     * Fades the map out over 650 ms, switches floor and camera at the end of the fade-out while it
     * is invisible, then fades back in over 650 ms. Nothing happens when the map fragment has no
     * view.
     */
    private fun changeMapFloor(newFloor: Double, updateMapPosition: () -> Unit) {
        movinMapFragment.view?.let { mapView ->
            updateMapBounds(newFloor)

            // end() jumps running animations to their end and runs their end listeners, so a floor
            // switch still in progress completes before this one starts.
            floorFadeOutIn.end()
            mapFadeOutIn.end()

            // Starting at 0 covers the first reveal, where the map was hidden in
            // initializeMapView; otherwise the fade starts from full opacity.
            val startAlpha = if (movinMapFragment.view?.alpha == 0f) 0f else 1f
            floorFadeOutIn = AnimatorSet()

            floorFadeOutIn.start()

            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(
                    logger,
                    null,
                    "changeMapFloor() is starting floor change animation from " +
                        "floor ${movinMapFragment.floor} to floor $newFloor",
                    null,
                    TolbaakenLogLevel.Debug
                )
            }

            // Recorded before the fade, so updateMap calls during the animation already compare
            // against the new floor.
            mapFloorAfterAnimation = newFloor
            didMapFloorChangeAnimationEnd = false

            val fadeOut = ObjectAnimator.ofFloat(mapView, "alpha", startAlpha, 0f).apply {
                duration = 650L
            }

            val fadeIn = ObjectAnimator.ofFloat(mapView, "alpha", 0f, 1f).apply {
                duration = 650L
                // The accelerating curve keeps the map faint early in the fade-in and brings it to
                // full opacity near the end.
                interpolator = AccelerateInterpolator(3f)
            }

            mapFadeOutIn = AnimatorSet().apply {
                play(fadeOut).before(fadeIn)
            }

            fadeOut.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        Tolbaaken.logger?.let { logger ->
                            Tolbaaken.log(
                                logger,
                                null,
                                "changeMapFloor() is completing floor change after animation to floor $newFloor",
                                null,
                                TolbaakenLogLevel.Debug
                            )
                        }
                        // Floor and camera are changed only here, when the map is fully
                        // transparent.
                        movinMapFragment.floor = newFloor
                        updateMapPosition()

                        updateMapLocationButton()
                    }
                }
            )

            mapFadeOutIn.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Re-enables the normal location-button logic that was held at
                        // NoActionNeeded during the fade.
                        didMapFloorChangeAnimationEnd = true
                        updateMapLocationButton()
                    }
                }
            )

            mapFadeOutIn.start()

            // Ties cancellation of both animator sets to the map fragment's destruction.
            movinMapFragment.cancelAnimationsOnFragmentDestroyed(700L) {
                floorFadeOutIn.cancel()
                mapFadeOutIn.cancel()
            }

            // Called at the start of the fade, when the end flag is false, so the button shows
            // NoActionNeeded during the animation.
            updateMapLocationButton()
        }
    }

    private fun updateMapBounds(floorAfterTransition: Double) {
        // Restricts where the camera target may go to the area defined for the given floor.
        val bounds = ElvizaMapAreas().getAreaBounds(floorAfterTransition)
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(
                logger,
                null,
                "updateMapBounds for floor $floorAfterTransition, set to: $bounds",
                null,
                TolbaakenLogLevel.Debug
            )
        }
        movinMapFragment.googleMap.setLatLngBoundsForCameraTarget(bounds)
    }

    /**
     * Animated moves are used for changes on the same floor; instant moves are used during a floor
     * fade or a rotation reset.
     */
    private fun changeMapCameraLocation(cameraPosition: CameraPosition, animateMapChanges: Boolean) {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(
                logger,
                null,
                "changeMapCameraLocation with new MapViewState cameraPosition:$cameraPosition",
                null,
                TolbaakenLogLevel.Debug
            )
        }

        if (animateMapChanges) {
            movinMapFragment.googleMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition)
            )
        } else {
            movinMapFragment.googleMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition)
            )
        }
    }

    /**
     * Resets the zoom level and clears all highlights
     */
    fun cleanMap() {
        setDefaultMapZoomLevel()

        mapMarkerHighlighter.highlights = listOf()
        currentRoomHighlighter.highlights = listOf()
        destinationRoomHighlighter.highlights = listOf()
        mapRouteHighlighter.highlights = listOf()
        roomNameHighlighter.highlights = listOf()
        routeRoomTargetHighlighter?.highlights = listOf()
    }

    /**
     * Draws the points used for the camera box only when way-point display is enabled and the
     * debug highlighter exists.
     */
    private fun drawZoomLevelPointsDebug(pointsToInclude: List<GeoLatLng>, floor: Double) {
        if (showRouteWayPointsEnabled) {
            debugZoomPointsHighlighter?.highlights = listOf(MapLine(floor, pointsToInclude))
        }
    }

    /**
     * Keeps the current target and bearing and sets zoom 19; tilt is not carried over. Returns
     * silently when no GoogleMap is available.
     */
    private fun setDefaultMapZoomLevel() {
        val googleMap = movinMapFragment.googleMap ?: return
        val position = CameraPosition.Builder()
            .target(googleMap.cameraPosition.target)
            .zoom(19f)
            .bearing(googleMap.cameraPosition.bearing)
            .build()

        googleMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(position)
        )
    }

    private fun refreshDestinationRoomHighlight(mapViewState: MapViewState) {
        // With no target room on this floor, the existing destination highlight is left as it is
        // rather than cleared.
        val destination = mapViewState.targetRoomOnCurrentFloor ?: return
        val userRoom = mapViewState.userRoom
        // When the user's room and the destination contain one another, the destination highlight
        // is cleared, so only the user-room highlight is drawn there.
        if (userRoom != null && userRoom.containsOrIsContainedBy(destination))
            destinationRoomHighlighter.highlights = listOf()
        else
            destinationRoomHighlighter.highlight(destination)
    }

    /**
     * Empty clears every route highlight. Route replaces them with the route's display line on its
     * floor and its upcoming rooms, plus the raw route points when way-point display is enabled.
     * Any other route state leaves the highlights unchanged.
     */
    private fun highlightRoute(routeViewState: RouteViewState) {
        if (routeViewState is RouteViewState.Empty) {
            debugRoutePointsHighlighter?.highlights = listOf()
            mapRouteHighlighter.highlights = listOf()
            routeRoomTargetHighlighter?.highlights = listOf()
        } else if (routeViewState is RouteViewState.Route) {
            val floor = routeViewState.floor

            // A route without a display line still produces a RouteHighlight, with a null line.
            val routeHighlight = routeViewState.routeLineViewState.displayLine?.let { MapLine(floor, it) }

            mapRouteHighlighter.highlights =
                listOf(
                    RouteHighlight(
                        routeHighlight,
                        routeViewState.routeLineViewState.keepDistanceFromTarget,
                        floor
                    )
                )

            routeRoomTargetHighlighter?.highlights = routeViewState.subsequentSpacesOnRoute.orEmpty()

            val debugRouteHighlight = routeViewState.routeLineViewState.originalRoutePoints?.let {
                MapLine(floor, it)
            }

            if (showRouteWayPointsEnabled) {
                debugRoutePointsHighlighter?.highlights = listOfNotNull(debugRouteHighlight)
            }
        }
    }

    companion object
}

/*
 * Draws a museum floor map inside a Google Maps Compose map, reading all content from the
 * RijksMapViewState receiver. It shows a fixed background square, one tile overlay per route
 * floor, text and icon ground overlays, the total route, the current instruction line and two stop
 * markers. Camera changes arrive as one-shot events and are animated in a coroutine. Overlays are
 * oriented with a bearing that is copied only when the camera is at rest. Tiles and overlays on a
 * floor other than currentFloor stay in the map but are hidden.
 */
package nl.elviza.mmt.maps.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CustomCap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RoundCap
import com.google.maps.android.SphericalUtil
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.GroundOverlay
import com.google.maps.android.compose.GroundOverlayPosition
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MarkerComposable
import com.google.maps.android.compose.Polygon
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.TileOverlay
import com.google.maps.android.compose.rememberMarkerState
import com.google.maps.android.compose.rememberTileOverlayState
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import de.palm.composestateevents.EventEffect

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import nl.elviza.core.domain.tour.maps.MapRotationType
import nl.elviza.coreui.extensions.px
import nl.elviza.coreui.theme.Colors
import nl.elviza.maps.presentation.BitmapDescriptorWithSize
import nl.elviza.maps.presentation.MuseumTileProvider
import nl.elviza.maps.presentation.vectorToBitmap
import nl.elviza.maps.ui.InactiveStopMarkerPin
import nl.elviza.maps.ui.StopMarkerPin
import nl.elviza.maps.viewstate.MapOverlayViewState
import nl.elviza.maps.viewstate.RijksMapViewState
import nl.elviza.maps.viewstate.StopMarkerViewState
import nl.elviza.mmt.R

/**
 * elviza is the target of the starting camera and the centre of the background square.
 */
private val elviza = LatLng(52.36, 4.88524)
/**
 * Corners lie ±0.005 degrees from elviza, listed north-east, south-east, south-west, north-west.
 */
private val backgroundPolygon = listOf(
    LatLng(elviza.latitude + 0.005, elviza.longitude + 0.005),
    LatLng(elviza.latitude - 0.005, elviza.longitude + 0.005),
    LatLng(elviza.latitude - 0.005, elviza.longitude - 0.005),
    LatLng(elviza.latitude + 0.005, elviza.longitude - 0.005),
)

@Composable
internal fun RijksMapViewState.MapContent(
    modifier: Modifier = Modifier,
    textBitmapProvider: (String) -> BitmapDescriptorWithSize?,
    onCameraUpdateHandled: () -> Unit = {},
    onTimedOut: () -> Unit = {},
) {
    // The saver restores a camera saved across recreation, so the builder below only supplies the
    // position when there is nothing saved.
    val cameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = CameraPosition.builder()
                    .target(elviza)
                    .bearing(219.65F)
                    .zoom(19F)
                    .build()
        }
    }

    // Lock the overlay rotation only when the map stops rotating, not on every bearing change.
    val cameraBearing = remember {
        // Seeded from the initial or restored camera, so overlays have a bearing before the first
        // camera stop.
        mutableFloatStateOf(cameraPositionState.position.bearing)
    }
    // Keyed on isMoving, so this runs on every start and stop; a start changes nothing.
    LaunchedEffect(cameraPositionState.isMoving) {
        if (!cameraPositionState.isMoving) {
            cameraBearing.floatValue = cameraPositionState.position.bearing
            // With no logger set, nothing is logged.
            Tolbaaken.logger?.let {
                Tolbaaken.log(
                    it,
                    null,
                    "Camera stopped moving: Bearing is now ${cameraBearing.floatValue}",
                    null,
                    TolbaakenLogLevel.Info,
                )
            }
        }
    }

    val coroutineScope = rememberCoroutineScope()

    // launch returns at once, so the handler ends before the animation does; the animation is
    // cancelled if MapContent leaves composition.
    EventEffect(event = cameraUpdateRequest, onConsumed = onCameraUpdateHandled) { cameraUpdate ->
        Tolbaaken.logger?.let {
            Tolbaaken.log(it, null, "Received camera update request: $cameraUpdate", null, TolbaakenLogLevel.Debug)
        }
        coroutineScope.launch {
            cameraPositionState.animate(update = cameraUpdate)
        }
    }

    // Kept in a remembered state, so the map receives the same settings object on each
    // recomposition.
    val mapUiSettings = remember {
        mutableStateOf(
            MapUiSettings(
                compassEnabled = false,
                zoomControlsEnabled = false,
                zoomGesturesEnabled = true,
            )
        )
    }
    // mapBounds is read only when this state is first created. MapType.NONE leaves only the drawn
    // layers visible, with zoom held between 18 and 20.
    val mapProperties = remember {
        mutableStateOf(
            MapProperties(
                mapStyleOptions = null,
                minZoomPreference = 18F,
                maxZoomPreference = 20F,
                mapType = MapType.NONE,
                latLngBoundsForCameraTarget = mapBounds,
            )
        )
    }
    Box(modifier) {
        val isComposed = remember {
            mutableStateOf(false)
        }
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            properties = mapProperties.value,
            uiSettings = mapUiSettings.value,
            cameraPositionState = cameraPositionState,
        ) {
            MapBackground()
            // Each route floor keeps its own TileOverlay, and only the current floor is visible.
            // Switching floors toggles visibility instead of building a new provider, which is
            // recreated only when its floor changes.
            if (isMapDataLoaded) {
                routeFloors.forEach { floor ->
                    val tileOverlayState = rememberTileOverlayState()
                    val tileProvider = remember(floor) {
                        MuseumTileProvider.getFloorTileProvider(floor)
                    }
                    TileOverlay(
                        tileProvider = tileProvider,
                        state = tileOverlayState,
                        visible = currentFloor == floor,
                        zIndex = 0F,
                    )
                }
            }

            ShapeOverlays(textBitmapProvider = textBitmapProvider, cameraBearing = cameraBearing.floatValue)

            currentFloorTotalRoute.forEach { line ->
                TotalRouteLine(line)
            }
            CurrentInstructionLine(currentInstructionLine)

            destinationMarker?.let {
                StopMarker(stopMarker = it)
            }
            previousMarker?.let {
                PreviousStopMarker(stopMarker = it)
            }
        }
        if (!isComposed.value) {
            isComposed.value = true
            // Report a time-out when the map data hasn't loaded within five seconds.
            LaunchedEffect(Unit) {
                delay(5000)
                if (!isMapDataLoaded) {
                    onTimedOut()
                }
            }
        }
    }
}

@Composable
private fun RijksMapViewState.ShapeOverlays(
    textBitmapProvider: (String) -> BitmapDescriptorWithSize?,
    cameraBearing:Float,
) {
    val context = LocalContext.current
    // An overlay stays composed on every floor and is shown only when its floor equals
    // currentFloor.
    mapOverlays.forEach { overlay ->
        val isOverlayActive = currentFloor == overlay.floor

        when (overlay) {
            is MapOverlayViewState.TextViewState -> {
                TextGroundOverlay(textBitmapProvider, overlay,cameraBearing, isOverlayActive)
            }
            is MapOverlayViewState.MapMarkerViewState -> {
                // GroundOverlayPosition.create takes width and height in meters, so each icon
                // covers 3 by 3 meters whatever the zoom.
                val width = 3F
                val height = 3F
                GroundOverlay(
                    position = GroundOverlayPosition.create(overlay.position, width, height),
                    image = vectorToBitmap(context, overlay.icon),
                    bearing = resolveBearing(cameraBearing, overlay.bearing, overlay.style.rotationType),
                    visible = isOverlayActive,
                    zIndex = overlay.style.zIndex,
                )
            }
        }
    }
}

@Composable
internal fun TotalRouteLine(points: List<LatLng>?) {
    // A null route draws nothing.
    if (points == null) {
        return
    }
    val context = LocalContext.current
    val totalRouteLineWidthDp = 10.dp
    // Used as the cap's reference width, so the cap bitmap scales with the line width.
    val totalRouteWidthPx = totalRouteLineWidthDp.px

    val baseColor = Colors.mapsTotalRouteLine
    // Remembered without keys, so the colour and width are fixed at first composition.
    val endCap = remember {
        CustomCap(
            vectorToBitmap(context, R.drawable.route_end_cap, baseColor.toArgb()),
            totalRouteWidthPx,
        )
    }
    // Recomputed only when the point list changes.
    val linePoints = remember(points) {
        points.shortenLineForArrowHead()
    }
    Polyline(
        color = baseColor,
        startCap = RoundCap(),
        endCap = endCap,
        width = totalRouteLineWidthDp.px,
        zIndex = 2_000F,
        points = linePoints,
    )
}

@Composable
internal fun CurrentInstructionLine(points: List<LatLng>) {
    // An empty instruction draws nothing.
    if (points.isEmpty()) {
        return
    }
    val neutralWidthPx = 10.dp.px
    val context = LocalContext.current
    val baseColor = Colors.mapsCurrentRouteInstructionLine
    val startCap = remember {
        CustomCap(
            vectorToBitmap(context, R.drawable.route_start_cap, baseColor.toArgb()),
            neutralWidthPx,
        )
    }
    val endCap = remember {
        CustomCap(
            vectorToBitmap(context, R.drawable.route_end_cap, baseColor.toArgb()),
            neutralWidthPx,
        )
    }
    val linePoints = remember(points) {
        points.shortenLineForArrowHead()
    }
    // zIndex 2500 draws this line above the total route at 2000.
    Polyline(
        color = baseColor,
        startCap = startCap,
        endCap = endCap,
        jointType = JointType.ROUND,
        width = neutralWidthPx,
        zIndex = 2_500F,
        points = linePoints,
        )
}

/**
 * Pulls the last point back along the final segment and returns a new list; fewer than two points
 * come back unchanged. For example, a 10 m last segment is cut by 3 m, a 2.5 m segment by 1.5 m,
 * and a 0.8 m segment by 0 because the negative result is clamped.
 */
private fun List<LatLng>.shortenLineForArrowHead(): List<LatLng> {
    if (this.size < 2) return this

    val lastPoint = this.last()
    val secondToLastPoint = this[this.lastIndex - 1]

    val distanceMeters = SphericalUtil.computeDistanceBetween(secondToLastPoint, lastPoint)

    // Shorten the shaft by ~3 meters, or shorten it almost fully if the segment is very tiny
    val shortenBy = minOf(3.0, distanceMeters - 1.0).coerceAtLeast(0.0)

    // Heading from the second-to-last point to the last one; a negative distance in computeOffset
    // moves the point back against this heading.
    val angle = SphericalUtil.computeHeading(secondToLastPoint, lastPoint)

    // Calculate new tip of the arrowhead
    val newTip = SphericalUtil.computeOffset(this.last(), -shortenBy, angle)

    return this.toMutableList().apply { this[this.lastIndex] = newTip }
}

@Composable
private fun MapBackground() {
    // zIndex -1000 keeps this fill beneath every other layer. With MapType.NONE it is the only
    // backdrop inside the square.
    Polygon(
        clickable = false,
        geodesic = false,
        points = backgroundPolygon,
        fillColor = colorResource(R.color.map_background),
        strokeColor = Color.Transparent,
        visible = true,
        zIndex = -1_000F,
    )
}

@Composable
private fun RijksMapViewState.StopMarker(stopMarker: StopMarkerViewState) {
    // rememberMarkerState uses the position only once, so the effect copies every later position
    // into the state.
    val state = rememberMarkerState(position = stopMarker.position)
    LaunchedEffect(stopMarker.position) {
        state.position = stopMarker.position
    }
    // Anchor 0.5, 0.9 puts the point at the pin's horizontal centre, 90% of the way down.
    // Returning true from onClick consumes the tap, so the map's default marker click handling
    // does not run.
    MarkerComposable(
        anchor = Offset(0.5F, 0.9F),
        visible = showStopMarkerPin,
        state = state,
        zIndex = 3_000F,
        onClick = { true },
    ) {
        StopMarkerPin(stopMarker.image)
    }

}

@Composable
private fun RijksMapViewState.PreviousStopMarker(stopMarker: StopMarkerViewState) {
    val state = rememberMarkerState(position = stopMarker.position)
    LaunchedEffect(stopMarker.position) {
        state.position = stopMarker.position
    }
    // zIndex 2999 keeps this pin just below the destination marker whenever the two overlap.
    MarkerComposable(
        anchor = Offset(0.5F, 0.9F),
        visible = showStopMarkerPin, // Relies on the current state
        state = state,
        zIndex = 2_999F,
    ) {
        InactiveStopMarkerPin(stopMarker.image)
    }
}

@Composable
private fun TextGroundOverlay(
    textBitmapProvider: (String) -> BitmapDescriptorWithSize?,
    textViewState: MapOverlayViewState.TextViewState,
    cameraBearing: Float,
    visible: Boolean,
) {
    // When the provider has no bitmap for the text, nothing is drawn.
    val textBitmapDescriptor = textBitmapProvider.invoke(textViewState.text) ?: return

    GroundOverlay(
        position = GroundOverlayPosition.create(
            location = textViewState.position,
            width = textBitmapDescriptor.width,
            height = textBitmapDescriptor.height,
        ),
        image =  textBitmapDescriptor.bitmapDescriptor,
        bearing = resolveBearing(cameraBearing, textViewState.bearing, textViewState.rotationType),
        visible = visible,
        zIndex = 1_000F,
    )
}

@Composable
private fun resolveBearing(
    cameraBearing: Float,
    shapeBearing: Float,
    rotationType: MapRotationType,
): Float {
    // A ground overlay with the camera's bearing lies level on screen, so HORIZONTAL text stays
    // upright at any rotation.
    return when (rotationType) {
        MapRotationType.ROTATED_CAN_FLIP -> resolveRotatedCanFlipBearing(cameraBearing, shapeBearing)

        MapRotationType.HORIZONTAL -> cameraBearing
    }
}

/**
 * Keeps a rotated shape within 90 degrees of the camera bearing by turning it 180 degrees when it
 * would otherwise appear upside down. For example, with camera 219.65 and shape 0, diff is
 * 140.35, so the result is -180. The difference is wrapped to ±180 before it is compared.
 */
private fun resolveRotatedCanFlipBearing(
    cameraBearing: Float,
    shapeBearing: Float,
): Float {
    // Kotlin's % keeps the sign of the dividend, so adding 540 makes the value positive before
    // wrapping, which puts diff in [-180, 180). For example, shape 350 and camera 10 give (340 +
    // 540) % 360 - 180 = -20, so the shape keeps its bearing.
    val diff = ((shapeBearing - cameraBearing) % 360f + 540f) % 360f - 180f

    return when {
        diff > 90 -> shapeBearing - 180f
        diff < -90 -> shapeBearing + 180f
        else -> shapeBearing
    }
}

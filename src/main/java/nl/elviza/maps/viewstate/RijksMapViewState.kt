package nl.elviza.maps.viewstate

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.model.LatLngBounds
import de.palm.composestateevents.StateEventWithContent
import de.palm.composestateevents.consumed

/**
 * Only tourLabels has no default, so every state must supply it. cameraUpdateRequest starts
 * consumed, so a default state requests no camera move until a triggered event is set. mapError
 * stays null unless an error text is given.
 */
data class RijksMapViewState(
    val rijksLocationConfirmationViewState: RijksLocationConfirmationViewState = RijksLocationConfirmationViewState.HIDDEN,
    val routePanoramaViewState: RoutePanoramaViewState? = null,
    val tourLabels: HashMap<*, *>,
    val latitude: Double = 52.3600866,
    val longitude: Double = 4.8857052,
    val zoom: Double = 17.0,
    val mapBounds: LatLngBounds? = null,
    val mapOverlays: Set<*> = emptySet(),
    val currentFloorTotalRoute: List<*> = emptyList(),
    val routeFloors: Set<*> = emptySet(),
    val currentInstructionLine: List<*> = emptyList(),
    val textRenderId: String = "",
    val destinationMarker: StopMarkerViewState? = null,
    val previousMarker: StopMarkerViewState? = null,
    val isMapDataLoaded: Boolean = false,
    val instructionPagerViewState: InstructionPagerViewState = InstructionPagerViewState.EMPTY,
    val currentFloor: Int = 0,
    val cameraUpdateRequest:  StateEventWithContent<CameraUpdate> = consumed (),
    val showMap: Boolean = false,
    val showSwitch: Boolean = true,
    val showStopMarkerPin: Boolean = false,
    val hideToolbar: Boolean = false,
    val panoramaError: Boolean = false,
    val mapError: String? = null
)

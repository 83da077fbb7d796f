/*
 * Shows one of three screens (wayfinding preferences, start location entry or the map), picked
 * from the screen type in the navigator view model's state. The preferences view model's state
 * flow and the map view model's onStartSpec are handed to the navigator, so choices made on the
 * first two screens reach the map through it. The location-entry view model is built after the
 * navigator because its onLocationFound callback points at the navigator. Closing from the map
 * logs the reason before calling onMapClose; the other two screens call onMapClose directly.
 */
package nl.elviza.mmt.maps.ui

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sebaslogen.resaca.viewModelScoped
import nl.elviza.audiovideoplayer.PlaybackServiceAnalyticsListener
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.maps.presentation.DismissReason
import nl.elviza.maps.ui.StartLocationEntryScreen
import nl.elviza.maps.ui.WayFindingPreferencesScreen
import nl.elviza.maps.viewstate.RijksMapScreenType
import nl.elviza.mmt.maps.vm.RijksMapNavigatorViewModel
import nl.elviza.mmt.maps.vm.builder.buildRijksMapViewModel
import nl.elviza.mmt.maps.vm.builder.buildStartLocationEntryViewModel
import nl.elviza.mmt.maps.vm.builder.buildWayfindingPreferencesViewModel

/**
 * A screen that navigates between wayfinding preferences, location entry and the map
 */
@Composable
fun RijksMapNavigatorScreen(
    arguments: Bundle?,
    onMapClose: (DismissReason) -> Unit = {},
    onMapsOnboardingRequested: () -> Unit,
) {
    // True inside a Compose preview, and passed to every builder as isPreview.
    val inspectionMode = LocalInspectionMode.current

    // The safe cast gives null when arguments is null, the key is absent or the value is not an
    // OpenMapParams, and the map and navigator then receive null params.
    val initialMapCenter = arguments?.getSerializable(
        "ARG_OPEN_RIJKSMAP"
    ) as? OpenMapParams

    val wayFindingPreferencesViewModel =
        buildWayfindingPreferencesViewModel(isPreview = inspectionMode)

    val rijksMapViewModel = buildRijksMapViewModel(
        isPreview = inspectionMode,
        params = initialMapCenter,
    )

    // viewModelScoped keeps one navigator across recompositions, so the lambda and the references
    // it captures are not rebuilt on each recomposition.
    val rijksMapNavigatorViewModel = viewModelScoped {
        RijksMapNavigatorViewModel(
            wayFindingPreferencesViewModel.viewState,
            rijksMapViewModel::onStartSpec,
            onMapsOnboardingRequested,
            initialMapCenter,
            PlaybackServiceAnalyticsListener.rijksAnal
        )
    }

    // Local function, so the map screen can pass it as ::onCloseMap; the reason is logged before
    // it is forwarded.
    fun onCloseMap(reason: DismissReason) {
        rijksMapNavigatorViewModel.logMapClose(reason)
        onMapClose(reason)
    }

    // Must come after the navigator exists, since its onLocationFound refers to the navigator.
    val startLocationEntryViewModel = buildStartLocationEntryViewModel(
        onLocationFound = rijksMapNavigatorViewModel::onStartLocationFound,
        isPreview = inspectionMode,
    )
    // Read through the delegate, so a change of screenType recomposes and switches the branch
    // below.
    val currentViewState by rijksMapNavigatorViewModel.viewState.collectAsStateWithLifecycle()

    when (currentViewState.screenType) {
        is RijksMapScreenType.WayFindingPreferences -> {
            // onDismiss goes straight to onMapClose, so a dismissal here skips logMapClose.
            WayFindingPreferencesScreen(
                viewState = wayFindingPreferencesViewModel.viewState.collectAsStateWithLifecycle().value,
                onRequireAccessibleChange =
                wayFindingPreferencesViewModel::onRequireAccessibleRouteCheckedChanged,
                onEntranceHallClick = rijksMapNavigatorViewModel::onStartInEntranceHallClicked,
                onLocationEntryClick = rijksMapNavigatorViewModel::onLocationEntryClicked,
                onDismiss = onMapClose,
            )
        }

        is RijksMapScreenType.StartLocationEntry -> {
            StartLocationEntryScreen(
                viewState = startLocationEntryViewModel.viewState.collectAsStateWithLifecycle().value,
                onEnterClicked = startLocationEntryViewModel::onEnterClicked,
                onCharClicked = startLocationEntryViewModel::onCharClicked,
                onBackspaceClicked = startLocationEntryViewModel::onBackspaceClicked,
                onInEntranceHallClicked = rijksMapNavigatorViewModel::onStartInEntranceHallClicked,
                onDismiss = onMapClose,
                onShakeTextConsumed = startLocationEntryViewModel::onShakeTextConsumed,
            )
        }

        is RijksMapScreenType.Map -> {
            // The map's state is collected only while the Map branch is shown.
            val mapViewState = rijksMapViewModel.viewState.collectAsStateWithLifecycle().value
            RijksMapScreen(
                viewState = mapViewState,
                textBitmapDescriptorProvider = rijksMapViewModel.textBitmapDescriptorProvider,
                onCloseOverlayClicked = rijksMapViewModel::onCloseOverlayClicked,
                onLocationEntryClicked = rijksMapNavigatorViewModel::onLocationEntryClicked,
                onCloseMap = ::onCloseMap,
                onCameraUpdateRequestConsumed = rijksMapViewModel::onCameraUpdateRequestConsumed,
                onInstructionPageChanged = rijksMapViewModel::onInstructionPageChanged,
                onSwitchClicked = rijksMapViewModel::onSwitchClicked,
                onPanoramaError = rijksMapViewModel::onPanoramaError,
                onTimedOut = rijksMapViewModel::onTimedOut,
            )
        }
    }
}

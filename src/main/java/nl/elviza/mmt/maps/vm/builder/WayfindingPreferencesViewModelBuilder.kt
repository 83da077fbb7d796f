/*
 * Chooses the wayfinding preferences view model: a WayfindingPreferencesViewModelImpl kept by
 * viewModelScoped, or in previews an object with the accessible-route option off.
 */
package nl.elviza.mmt.maps.vm.builder

import androidx.compose.runtime.Composable
import com.sebaslogen.resaca.viewModelScoped
import kotlinx.coroutines.flow.MutableStateFlow
import nl.elviza.coreui.previewutils.previewTourLabels
import nl.elviza.maps.viewstate.WayfindingPreferencesViewState
import nl.elviza.mmt.maps.vm.WayfindingPreferencesViewModel
import nl.elviza.mmt.maps.vm.WayfindingPreferencesViewModelImpl

/**
 * Gets the real or preview viewmodel.
 */
@Composable
fun buildWayfindingPreferencesViewModel(
    isPreview: Boolean
): WayfindingPreferencesViewModel = if (isPreview) {
    previewWayfindingPreferencesViewModel()
} else {
    viewModelScoped { WayfindingPreferencesViewModelImpl() }
}

/**
 * Unlike the other previews, this object creates its state flow once, so every read of viewState
 * returns the same flow; the change callback does nothing, so requireAccessibleRoute stays false.
 */
fun previewWayfindingPreferencesViewModel(): WayfindingPreferencesViewModel = object : WayfindingPreferencesViewModel {
    override val viewState = MutableStateFlow(
        WayfindingPreferencesViewState(
            requireAccessibleRoute = false,
            tourLabels = previewTourLabels
        )
    )

    override fun onRequireAccessibleRouteCheckedChanged(isChecked: Boolean) {}
}

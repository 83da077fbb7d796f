/*
 * Chooses the Rijks map view model: outside previews a RijksMapViewModelImpl kept by
 * viewModelScoped, in previews an object whose state holds only the preview tour labels and whose
 * callbacks do nothing.
 */
package nl.elviza.mmt.maps.vm.builder

import androidx.compose.runtime.Composable
import com.sebaslogen.resaca.viewModelScoped
import kotlinx.coroutines.flow.MutableStateFlow
import nl.elviza.core.domain.tour.maps.MapStartLocationSpec
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.coreui.previewutils.previewTourLabels
import nl.elviza.maps.viewstate.RijksMapViewState
import nl.elviza.mmt.maps.vm.RijksMapViewModel
import nl.elviza.mmt.maps.vm.RijksMapViewModelImpl

/**
 * Gets the real or preview viewmodel.
 */
@Composable
fun buildRijksMapViewModel(isPreview: Boolean, params: OpenMapParams?): RijksMapViewModel = if (isPreview) {
    previewRijksMapViewModel()
} else {
    // The lambda runs only when no instance is kept for this composable yet, so later params
    // values do not reach an existing view model.
    viewModelScoped { RijksMapViewModelImpl(openMapParams = params) }
}

private fun previewRijksMapViewModel() = object : RijksMapViewModel {
    // A fresh state flow is handed out on every read
    override val viewState
        get() = MutableStateFlow(
            RijksMapViewState(
                tourLabels = previewTourLabels
            )
        )
    // Gives null for any text passed in.
    override val textBitmapDescriptorProvider = { _: String -> null }
    override fun onCameraUpdateRequestConsumed() {}
    override fun onStartSpec(spec: MapStartLocationSpec) {}
    override fun onSwitchClicked() {}
    override fun onPanoramaError() {}
    override fun onTimedOut() {}
    override fun onCloseOverlayClicked() {}
}

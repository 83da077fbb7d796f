/*
 * Chooses the start-location entry view model: outside previews a StartLocationEntryViewModelImpl
 * kept by viewModelScoped and given the found-location callback, in previews an object whose
 * keypad callbacks do nothing and whose state holds only the preview tour labels.
 */
package nl.elviza.mmt.maps.vm.builder

import androidx.compose.runtime.Composable
import com.sebaslogen.resaca.viewModelScoped
import kotlinx.coroutines.flow.MutableStateFlow
import nl.elviza.core.domain.tour.maps.MapStartLocation
import nl.elviza.coreui.previewutils.previewTourLabels
import nl.elviza.maps.viewstate.StartLocationEntryViewState
import nl.elviza.mmt.maps.vm.StartLocationEntryViewModel
import nl.elviza.mmt.maps.vm.StartLocationEntryViewModelImpl

/**
 * Gets the real or preview viewmodel.
 */
@Composable
fun buildStartLocationEntryViewModel(
    onLocationFound: (MapStartLocation) -> Unit,
    isPreview: Boolean
): StartLocationEntryViewModel = if (isPreview) {
    previewStartLocationEntryViewModel()
} else {
    // Only the onLocationFound passed at first creation is captured; a new lambda on a later
    // recomposition is not handed to the kept instance.
    viewModelScoped { StartLocationEntryViewModelImpl(onLocationFound) }
}

private fun previewStartLocationEntryViewModel() = object : StartLocationEntryViewModel {
    // A fresh state flow is handed out on every read
    override val viewState
        get() = MutableStateFlow(
            StartLocationEntryViewState(
                tourLabels = previewTourLabels
            )
        )

    override fun onBackspaceClicked() {}
    override fun onCharClicked(char: String) {}
    override fun onEnterClicked() {}
    override fun onShakeTextConsumed() {}
}

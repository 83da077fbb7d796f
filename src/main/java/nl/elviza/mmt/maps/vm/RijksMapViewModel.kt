/*
 * Declares what a map screen reads and reports: a mutable view state flow, a function giving
 * marker bitmaps for text, and one callback per user or map event.
 */
package nl.elviza.mmt.maps.vm

import kotlinx.coroutines.flow.MutableStateFlow
import nl.elviza.core.domain.tour.maps.MapStartLocationSpec
import nl.elviza.maps.presentation.BitmapDescriptorWithSize
import nl.elviza.maps.viewstate.RijksMapViewState

interface RijksMapViewModel {
    /**
     * A null result means no bitmap is given for that text.
     */
    val textBitmapDescriptorProvider: (text: String) -> BitmapDescriptorWithSize?

    val viewState: MutableStateFlow<RijksMapViewState>

    fun onCameraUpdateRequestConsumed()

    fun onCloseOverlayClicked()

    /** An implementation may leave page changes unhandled. */
    fun onInstructionPageChanged(page: Int) {}

    fun onPanoramaError()

    fun onStartSpec(mapStartLocationSpec: MapStartLocationSpec)

    fun onSwitchClicked()

    fun onTimedOut()
}

/*
 * Holds the art screen's state: the image data, loaded at creation from the tiles call for the
 * given object number, and whether the info window is open, which starts as false.
 */
package nl.elviza.mmt.collections.art

import nl.elviza.core.domain.ImageData
import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.mmt.Injector
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.injector
import nl.elviza.mmt.switchingViewState

class ArtFragmentViewModel(objectNumber: String) : RxViewModel(), Injector by injector {

    val imageData = switchingViewState<ImageData>()

    val infoWindowOpened = BehaviorRelay(false)

    init {
        imageData.load(rijksService.tiles(objectNumber))
    }
}

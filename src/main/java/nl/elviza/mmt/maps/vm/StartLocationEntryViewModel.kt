/*
 * Number pad contract for the start location: key presses and enter drive the mutable view state
 * flow.
 */
package nl.elviza.mmt.maps.vm

import kotlinx.coroutines.flow.MutableStateFlow
import nl.elviza.maps.viewstate.StartLocationEntryViewState

interface StartLocationEntryViewModel {

    val viewState: MutableStateFlow<StartLocationEntryViewState>

    fun onBackspaceClicked()

    fun onCharClicked(character: String)

    fun onEnterClicked()

    fun onShakeTextConsumed()
}

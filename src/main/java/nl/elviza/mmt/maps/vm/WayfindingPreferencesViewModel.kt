/*
 * Contract for wayfinding preferences: an exposed mutable view state and a toggle for requiring an
 * accessible route.
 */
package nl.elviza.mmt.maps.vm

import kotlinx.coroutines.flow.MutableStateFlow
import nl.elviza.maps.viewstate.WayfindingPreferencesViewState

interface WayfindingPreferencesViewModel {

    val viewState: MutableStateFlow<WayfindingPreferencesViewState>

    fun onRequireAccessibleRouteCheckedChanged(checked: Boolean)
}

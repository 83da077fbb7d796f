/*
 * View-model contract with a view-state flow and a callback for when the require-accessible-route
 * option is checked or unchecked.
 */
package nl.elviza.mmt.maps.vm;

import kotlinx.coroutines.flow.MutableStateFlow;

public interface WayfindingPreferencesViewModel {

    MutableStateFlow getViewState();

    void onRequireAccessibleRouteCheckedChanged(boolean checked);
}

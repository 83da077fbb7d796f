/*
 * Keeps the accessible-route checkbox of the wayfinding preferences screen in step with the stored
 * mapsUseCases.userPrefersElevator preference. The view state is seeded from that preference at
 * construction, and each checkbox change writes both the view state and the preference.
 */
package nl.elviza.mmt.maps.vm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.maps.viewstate.WayfindingPreferencesViewState
import nl.elviza.mmt.injector

class WayfindingPreferencesViewModelImpl : ViewModel(),
    WayfindingPreferencesViewModel,
    AppModule by injector,
    ServicesModule by injector,
    MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector,
    ForYouModule by injector,
    RouteEditorModule by injector,
    TourProgressModule by injector,
    MapsModule by injector {

    /**
     * The preference is read once here; after that, the flow changes only through
     * onRequireAccessibleRouteCheckedChanged.
     */
    private val _viewState: MutableStateFlow<WayfindingPreferencesViewState> =
        MutableStateFlow(
            WayfindingPreferencesViewState(
                requireAccessibleRoute = mapsUseCases.userPrefersElevator,
                tourLabels = tourLabelsProvider.requireTourLabels(),
            ),
        )

    override val viewState: MutableStateFlow<WayfindingPreferencesViewState> = _viewState

    override fun onRequireAccessibleRouteCheckedChanged(isChecked: Boolean) {
        // Checking the box updates the view state first and then stores true as
        // userPrefersElevator, so the screen and the stored preference hold the same value.
        _viewState.value = _viewState.value.copy(requireAccessibleRoute = isChecked)
        mapsUseCases.userPrefersElevator = isChecked
    }
}

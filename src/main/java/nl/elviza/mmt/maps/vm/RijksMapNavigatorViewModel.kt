/*
 * Chooses which of three map screens to show (preferences, start location entry or the map itself)
 * and hands each chosen start location to the onStartSpec callback, together with the current
 * accessible-route preference. The initial screen is decided while the view model is constructed.
 * If the user already set preferences for the tour, the start spec is sent at once and the map is
 * shown directly. Every later way into the map calls setStartSpec first and then switchToMap. The
 * click handlers log analytics events before they change state.
 */
package nl.elviza.mmt.maps.vm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import nl.elviza.audiovideoplayer.PlaybackServiceAnalyticsListener
import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.domain.tour.maps.MapStartLocation
import nl.elviza.core.domain.tour.maps.MapStartLocationSpec
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.maps.presentation.DismissReason
import nl.elviza.maps.presentation.EntranceHallReason
import nl.elviza.maps.presentation.LocationEntryReason
import nl.elviza.maps.viewstate.RijksMapNavigatorViewState
import nl.elviza.maps.viewstate.RijksMapScreenType
import nl.elviza.maps.viewstate.WayfindingPreferencesViewState

internal class RijksMapNavigatorViewModel(
    private val wayfindingPreferences: MutableStateFlow<out WayfindingPreferencesViewState>,
    private val onStartSpec: (MapStartLocationSpec) -> Unit,
    private val onOpenMapsOnboardingIfNeeded: () -> Unit,
    private val openMapParams: OpenMapParams?,
    private val rijksAnal: RijksAnalyticsLogger,
) : ViewModel() {
    /**
     * Built in the property initializer, so onStartSpec may be invoked during construction and
     * must already be usable then.
     */
    private val _viewState: MutableStateFlow<RijksMapNavigatorViewState> =
        MutableStateFlow(buildInitialViewState())

    /**
     * Exposes the same mutable flow instance, not a read-only view, so collectors can also write
     * to it.
     */
    val viewState: MutableStateFlow<RijksMapNavigatorViewState> = _viewState

    private fun buildInitialViewState(): RijksMapNavigatorViewState {
        val didSetPrefsBefore = PlaybackServiceAnalyticsListener.mapsUseCases.getDidUserSetPreferences(
            tourId = openMapParams?.tourId ?: "",
        )
        // Without saved preferences, the preferences screen comes first and no start spec is sent
        // yet.
        if (!didSetPrefsBefore) {
            return RijksMapNavigatorViewState(RijksMapScreenType.WayFindingPreferences)
        }
        // A start node saved from the previous stop is reused as the starting point. Without one,
        // the route starts in the entrance hall.
        val startNode = PlaybackServiceAnalyticsListener.mapsUseCases.previousStop.startNode
        setStartSpec(startNode?.let(MapStartLocation::StartNavigationNode) ?: MapStartLocation.EntranceHall)
        return RijksMapNavigatorViewState(RijksMapScreenType.Map)
    }

    fun onStartLocationFound(startLocation: MapStartLocation) {
        setStartSpec(startLocation)
        switchToMap()
    }

    fun onStartInEntranceHallClicked(reason: EntranceHallReason) {
        when (reason) {
            EntranceHallReason.WAYFINDING_START_ENTRANCE -> rijksAnal.logAnalyticsEvent("wayfinding_start_entrance", emptyMap())
            EntranceHallReason.WAYFINDING_NUMBERPAD_ENTRANCE -> rijksAnal.logAnalyticsEvent("wayfinding_numberpad_entrance", emptyMap())
        }
        logAccessibility()
        setStartSpec(MapStartLocation.EntranceHall)
        switchToMap()
    }

    /**
     * Runs the onboarding callback before the screen becomes Map. The initial Map state built at
     * construction skips this call.
     */
    private fun switchToMap() {
        onOpenMapsOnboardingIfNeeded()
        _viewState.update { it.copy(screenType = RijksMapScreenType.Map) }
    }

    fun onLocationEntryClicked(reason: LocationEntryReason) {
        when (reason) {
            LocationEntryReason.PREFERENCES_SCREEN -> rijksAnal.logAnalyticsEvent("wayfinding_start_numberpad", emptyMap())
            LocationEntryReason.LOCATION_CONFIRMATIO_OVERLAY -> rijksAnal.logAnalyticsEvent("wayfinding_reenter", emptyMap())
        }
        logAccessibility()
        _viewState.update { it.copy(screenType = RijksMapScreenType.StartLocationEntry) }
    }

    /**
     * requireAccessibleRoute is read from the preferences flow at the moment of the call, so a
     * later preference change only affects the next spec sent.
     */
    private fun setStartSpec(location: MapStartLocation) {
        onStartSpec(
            MapStartLocationSpec(
                mapStartLocation = location,
                requireAccessibleRoute = wayfindingPreferences.value.requireAccessibleRoute,
            ),
        )
    }

    /**
     * The logged mode comes from the stored elevator preference in mapsUseCases, not from
     * wayfindingPreferences.
     */
    private fun logAccessibility() {
        rijksAnal.logAnalyticsEvent(
            "wayfinding_start_navigateby", mapOf(
                "mode" to if (PlaybackServiceAnalyticsListener.mapsUseCases.userPrefersElevator) "elevator" else "stairs",
            )
        )
    }

    /**
     * Only the instructions-play reason is logged; every other dismiss reason is ignored.
     */
    fun logMapClose(reason: DismissReason) {
        if (reason == DismissReason.WAYFINDING_INSTRUCTIONS_PLAY) {
            rijksAnal.logAnalyticsEvent("wayfinding_play", emptyMap())
        }
    }
}

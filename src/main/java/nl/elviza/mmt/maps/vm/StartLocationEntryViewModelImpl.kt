/*
 * Lets the user type a location number on a number pad and turns it into a map feature start
 * location. Key presses edit the text held in one state flow. Enter starts a fetch of map features
 * through mapsUseCases, filtered to the subtypes in mapFeatureSubTypesToSearch. A feature whose
 * name matches the entered number goes to the onLocationFound callback. No match sets a not-found
 * error and triggers a shake event, which the UI must acknowledge through onShakeTextConsumed.
 */
package nl.elviza.mmt.maps.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import de.palm.composestateevents.consumed
import de.palm.composestateevents.triggered
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.tour.maps.MapFeature
import nl.elviza.core.domain.tour.maps.MapStartLocation
import nl.elviza.maps.viewstate.StartLocationEntryViewState
import nl.elviza.mmt.injector

/** Exact subtype names of the map features a typed number is looked up in. */
internal val mapFeatureSubTypesToSearch = listOf("RoomLabel", "Stop")

class StartLocationEntryViewModelImpl(
    private val onLocationFound: (MapStartLocation) -> Unit,
) : ViewModel(),
    StartLocationEntryViewModel,
    AppModule by injector,
    ServicesModule by injector,
    MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector,
    ForYouModule by injector,
    RouteEditorModule by injector,
    TourProgressModule by injector,
    MapsModule by injector {

    // Holds the typed text, the not-found flag and the shake event; the tour labels are read once,
    // at construction.
    private val _viewState = MutableStateFlow(
        StartLocationEntryViewState(
            tourLabelsProvider.requireTourLabels()
        )
    )

    override val viewState = _viewState

    init {
        startFetchingFeatures {}
    }

    override fun onCharClicked(char: String) {
        val field = _viewState.value.locationTextFieldValue
        // At most one dot is allowed, and never as the first character: "" plus "." and "1.2" plus
        // "." are ignored, while "12" plus "." gives "12.".
        if (char == "." && (field.isEmpty() || field.contains('.')))
            return

        // Any edit clears a not-found error left by the previous Enter.
        _viewState.update { current ->
            current.copy(
                locationTextFieldValue = current.locationTextFieldValue + char,
                showNotFoundError = false,
            )
        }
    }

    // dropLast on empty text leaves it empty, so extra presses change nothing.
    override fun onBackspaceClicked() {
        _viewState.update { current ->
            current.copy(
                locationTextFieldValue = current.locationTextFieldValue.dropLast(1),
                showNotFoundError = false,
            )
        }
    }

    override fun onEnterClicked() {
        // The query is taken before the fetch starts, so keys typed while it runs do not change
        // it; "007" becomes "7", and "000" becomes the empty string.
        val queryNumber = _viewState.value.locationTextFieldValue.trimStart('0')

        // Each Enter launches a fresh fetch, and the lambda runs only on success, so a failed
        // fetch only logs and leaves the view state unchanged. find takes the first feature, in
        // list order, whose trimmed name equals the query.
        startFetchingFeatures { locations ->
            // Leading zeros are ignored when matching the entered number
            val roomOrObjectLocation = locations.find { it.name.value.trimStart('0') == queryNumber }

            roomOrObjectLocation?.let { poi ->
                rijksAnal.logAnalyticsEvent("wayfinding_numberpad_enter", emptyMap())

                onLocationFound.invoke(
                    MapStartLocation.MapFeature(poi.id)
                )
            } ?: run {
                // The shake event stays triggered until onShakeTextConsumed resets it to consumed.
                rijksAnal.logAnalyticsEvent("wayfinding_numberpad_wronginput", emptyMap())

                _viewState.update { current ->
                    current.copy(showNotFoundError = true, shakeTextFieldEvent = triggered)
                }
            }
        }
    }

    override fun onShakeTextConsumed() {
        _viewState.update { current ->
            current.copy(shakeTextFieldEvent = consumed)
        }
    }

    // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared; only features
    // whose subtype exactly equals an entry of mapFeatureSubTypesToSearch reach onSuccess.
    private fun startFetchingFeatures(onSuccess: (List<MapFeature>) -> Unit): Job = viewModelScope.launch {
        when (val actionResult = mapsUseCases.getMapFeatures()) {
            is ActionResult.Success -> {
                onSuccess.invoke(
                    (actionResult.result as List<MapFeature>).filter { mapFeature ->
                        mapFeatureSubTypesToSearch.contains(mapFeature.mapFeatureType.subType)
                    }
                )
            }

            is ActionResult.Error -> {
                // Logging is skipped when no Tolbaaken logger is set, and the error is not shown
                // to the user.
                val logger = Tolbaaken.logger
                if (logger != null) {
                    Tolbaaken.log(
                        logger,
                        null,
                        "Error fetching map features",
                        actionResult.exception,
                        TolbaakenLogLevel.Error,
                    )
                }
            }
        }
    }
}

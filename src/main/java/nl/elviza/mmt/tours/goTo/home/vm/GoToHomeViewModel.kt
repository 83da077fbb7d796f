/*
 * Builds the go-to home screen state and turns taps into route-opening events. On creation it
 * fills the state with the title, the search hint and three fixed service tiles. It then launches
 * a coroutine that resolves configured suggestion ids into suggestions and copies them into that
 * state. Service taps and suggestion taps both emit a one-shot OpenRoute event carrying map
 * parameters, and suggestion taps also log analytics first.
 */
package nl.elviza.mmt.tours.goTo.home.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.elviza.audiovideoplayer.PlaybackServiceAnalyticsListener
import nl.elviza.core.analytics.logSearchSuggestionOpen
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.service.MapFeatureService
import nl.elviza.core.domain.suggestions.GoToSuggestions
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.mmt.R
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.browser.common.spaces.RouteToTargetViewEvent
import nl.elviza.mmt.tours.map.OpenMapParamsForSearchSuggestionFactory
import nl.elviza.mmt.tours.map.OpenMapParamsForServiceFactory
import nl.elviza.mmt.ui.common.SingleLiveEvent

class GoToHomeViewModel(
    val tourLabels: HashMap<Int, String>,
    private val serviceViewParser: ServiceViewParser
) : RxViewModel() {

    val viewState = MutableLiveData<GoToHomeViewState>()
    val openRouteViewEvent = SingleLiveEvent<RouteToTargetViewEvent>()

    init {
        // The state must be set before suggestions load, because the coroutine copies the current
        // value and would leave it null otherwise.
        viewState.value = generateViewState()
        loadListOfSuggestions()
    }

    private fun generateViewState(): GoToHomeViewState {
        val toilet: GoToHomeServiceViewState = GoToHomeServiceViewState(
            serviceViewParser.getTitle(MapFeatureService.TOILET),
            R.drawable.ic_toilet_white,
            MapFeatureService.TOILET
        )

        val cafe: GoToHomeServiceViewState = GoToHomeServiceViewState(
            serviceViewParser.getTitle(MapFeatureService.CAFE),
            R.drawable.ic_cafe_white,
            MapFeatureService.CAFE
        )
        val shop: GoToHomeServiceViewState = GoToHomeServiceViewState(
            serviceViewParser.getTitle(MapFeatureService.SHOP),
            R.drawable.ic_shop_white,
            MapFeatureService.SHOP
        )

        // Title and hint come from label lookups and may be null, and suggestions start empty
        // until the coroutine fills them.
        return GoToHomeViewState(
            tourLabels[TourLabels.GO_TO_TITLE.ordinal],
            tourLabels[TourLabels.SEARCH_INPUT_DEFAULT_TEXT.ordinal],
            toilet,
            cafe,
            shop,
            emptyList()
        )
    }

    /**
     * Builds map parameters for the chosen service with the go-to container id and emits them as a
     * one-shot route event.
     */
    fun onServiceClicked(mapFeatureService: MapFeatureService) {
        val openMapParams =
            OpenMapParamsForServiceFactory(tourLabels).generateOpenMapParams(
                mapFeatureService,
                BottomContainerItem.GoToContainer.id
            )
        openRouteViewEvent.value = RouteToTargetViewEvent.OpenRoute(openMapParams)
    }

    private fun loadListOfSuggestions() {
        mapSuggestionIdsToSuggestions()
    }

    private fun mapSuggestionIdsToSuggestions() {
        viewModelScope.launch {
            val suggestions = arrayListOf<GoToSuggestion>()
            // Each configured id is resolved to its tour and then to the stop whose guid matches,
            // and ids whose tour or stop is not found are dropped.
            GoToSuggestions.INSTANCE.goToSuggestionIds.forEach { goToSuggestionValue ->
                val tour =
                    PlaybackServiceAnalyticsListener.persistentService.getTour(goToSuggestionValue.tourId)
                val stop = tour?.stops?.firstOrNull { it.guid == goToSuggestionValue.stopId }

                if (tour != null && stop != null) {
                    // Inserts the room name into the gallery label's {ZAAL} placeholder, so room
                    // "2.8" with "Go to {ZAAL}" gives "Go to 2.8". A missing room name or label
                    // gives an empty string.
                    val roomInstruction = stop.roomName?.let {
                        tourLabels[TourLabels.TOUR_WAYFINDING_GO_TO_GALLERY.ordinal]?.replace(
                            "{ZAAL}",
                            it
                        )
                    } ?: ""
                    val openMapParams = OpenMapParamsForSearchSuggestionFactory(tourLabels)
                        .generateOpenMapParams(stop, NavigationContainer.GOTO.id)

                    // The image prefers the tour's first triple image and falls back to its start
                    // image, and the title is translated into the preferred locale.
                    suggestions.add(
                        GoToSuggestion(
                            image = tour.tripleImages.firstOrNull() ?: tour.start?.image,
                            title = goToSuggestionValue.title.translated(
                                PlaybackServiceAnalyticsListener.rijksService.preferredLocale
                            ),
                            roomInstruction = roomInstruction,
                            openMapParams = openMapParams
                        )
                    )
                }
            }
            // Replaces only the suggestion list and keeps the other fields, and if no state is set
            // this leaves the value null.
            viewState.value = viewState.value?.copy(suggestions = suggestions)
        }
    }

    /**
     * Logs the suggestion's title and tour id, then emits the route event with the map parameters
     * stored on the suggestion.
     */
    fun onSuggestionClicked(goToSuggestion: GoToSuggestion) {
        PlaybackServiceAnalyticsListener.rijksAnal.logSearchSuggestionOpen(
            goToSuggestion.title,
            goToSuggestion.openMapParams.tourId
        )
        openRouteViewEvent.value = RouteToTargetViewEvent.OpenRoute(goToSuggestion.openMapParams)
    }
}

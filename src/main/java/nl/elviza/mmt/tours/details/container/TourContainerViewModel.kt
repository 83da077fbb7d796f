/*
 * Fetches a tour by slug and reports the outcome to the UI through two LiveData streams. openTour
 * starts a coroutine in viewModelScope that sets viewState to Loading and calls loadTour. loadTour
 * asks the service for the tour in the API language of the preferred locale, sets viewState to
 * NotLoading, and then sends viewEvents either a navigation event holding the Tour or an error
 * event holding the slug and exception.
 */
package nl.elviza.mmt.tours.details.container

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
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
import nl.elviza.core.domain.Tour
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.ui.common.SingleLiveEvent

class TourContainerViewModel : RxViewModel(), AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector() {

    val viewState = MutableLiveData<TourContainerViewState>()
    val viewEvents = SingleLiveEvent<TourContainerViewEvent>()

    fun openTour(tourId: String) {
        viewModelScope.launch {
            viewState.value = TourContainerViewState.Loading
            loadTour(tourId)
        }
    }

    private suspend fun loadTour(slug: String) {
        val service = rijksService
        val tourLanguage = rijksService.preferredLocale.getTourApiLanguage()
        val result = service.tour(tourLanguage, slug)
        // NotLoading is set before the result is checked, so the loading state ends on both
        // success and error.
        viewState.value = TourContainerViewState.NotLoading
        when (result) {
            is ActionResult.Success<*> -> {
                // Success is matched with a star projection, so the payload is cast to Tour here.
                viewEvents.value = TourContainerViewEvent.NavigateToTourStart(result.result as Tour)
            }
            is ActionResult.Error -> {
                val logger = Tolbaaken.logger
                // Logging happens only when a logger is set, but the error event is sent either
                // way.
                if (logger != null) {
                    Tolbaaken.log(logger, null, "Loading tours error ", result.exception, TolbaakenLogLevel.Error)
                }
                viewEvents.value = TourContainerViewEvent.TourLoadingError(slug, result.exception)
            }
        }
    }
}

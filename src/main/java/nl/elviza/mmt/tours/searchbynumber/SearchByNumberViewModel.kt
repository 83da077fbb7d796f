/*
 * Looks up a stop by the code the user entered and reports the outcome to the screen. A search
 * logs the click, publishes Loading, and fetches all stops in the preferred tour language, keeping
 * only discover stops. It then picks the first stop whose code matches once leading zeros are
 * ignored, and publishes Success or Error through a single-shot live event. Starting a new search
 * cancels the previous one, so only the latest search can report a result.
 */
package nl.elviza.mmt.tours.searchbynumber

import androidx.lifecycle.viewModelScope
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.elviza.core.analytics.logSearchByNumberFindClicked
import nl.elviza.core.analytics.logSearchByNumberFindError
import nl.elviza.core.analytics.logSearchByNumberFindSuccess
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.common.actionresult.handleAction
import nl.elviza.core.common.actionresult.map
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.AllRijksStops
import nl.elviza.core.domain.Stop
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.ui.common.SingleLiveEvent

class SearchByNumberViewModel
    : RxViewModel(),
    AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector() {

    // Each search emits Loading first, then either Success or Error when it completes; a cancelled
    // search emits no result.
    val findViewState = SingleLiveEvent<ViewState>()

    // Holds the search in flight so the next search can cancel it.
    private var findJob: Job? = null

    sealed class ViewState {
        data object Loading : ViewState()
        /**
         * searchedMmtCode holds the code as entered, without zeros trimmed.
         */
        class Error(private val error: Throwable, val searchedMmtCode: String) : ViewState()
        class Success(val tourStop: Stop) : ViewState()
    }

    fun onFindClicked(enteredMmtCode: String) {
        rijksAnal.logSearchByNumberFindClicked(enteredMmtCode)
        findStop(enteredMmtCode)
    }

    private fun findStop(mmtCode: String) {
        findViewState.value = ViewState.Loading

        // Cancelling before launching stops a slower earlier fetch from overwriting the result of
        // a newer search.
        findJob?.cancel()
        findJob = viewModelScope.launch {
            fetchAllStops().handleAction(
                onSuccess = { allStops ->
                    onFetchStopsForSearchSuccess(allStops, mmtCode)
                },
                onError = { error ->
                    val logger = Tolbaaken.logger
                    if (logger != null) {
                        // The error is logged only when a Tolbaaken logger is set; the Error state
                        // is published either way.
                        Tolbaaken.log(logger, null, "Error fetching all stops", error.exception, TolbaakenLogLevel.Error)
                    }
                    findViewState.value = ViewState.Error(error.exception, mmtCode)
                }
            )
        }
    }

    internal fun onFetchStopsForSearchSuccess(allTourStops: AllRijksStops, mmtCode: String) {

        val foundStop = findStopZeroInsensitive(allTourStops.stops, mmtCode)
        if (foundStop != null) {
            // This logs the stop's own code, which can differ from the entered one: entering
            // "0012" matches a stop coded "12" and logs "12".
            rijksAnal.logSearchByNumberFindSuccess(foundStop.mmtCode.orEmpty())
            findViewState.value = ViewState.Success(foundStop)
        } else {
            rijksAnal.logSearchByNumberFindError(mmtCode)
            // A code with no match gives the same Error state type as a failed fetch.
            findViewState.value = ViewState.Error(Throwable("no artwork found"), mmtCode)
        }
    }

    /**
     * Make a zero-insensitive search
     */
    private fun findStopZeroInsensitive(
        allTourStops: List<Stop>,
        mmtCode: String
    ): Stop? {
        // Both sides lose their leading zeros, so "007" and "7" both become "7". A stop whose code
        // is null never matches, and if several stops match, the first in list order wins.
        val searchedStopCode = mmtCode.trimStart('0')

        return allTourStops.firstOrNull {
            val stopStopCode = it.mmtCode?.trimStart('0')
            stopStopCode == searchedStopCode
        }
    }

    // The success value is narrowed with filterDiscoverOnlyStops before searching, so stops
    // outside that set cannot be found.
    private suspend fun fetchAllStops(): ActionResult<AllRijksStops> = rijksService.getAllStops(rijksService.preferredLocale.getTourApiLanguage())
        .map { allStops ->
            AllRijksStops.filterDiscoverOnlyStops(allStops)
        }
}

/*
 * Loads a user route by id in the configured language and reports the fetch through two outputs:
 * viewState goes to Loading when the fetch starts and to Done when it finishes, and
 * openRouteViewEvent carries the result. The fetch runs on the computation scheduler, and its
 * callbacks run on the main thread. A domain-level UserRouteResult.Error still produces an Error
 * event. A failure of the stream itself is only logged and ends loading without any event. The
 * subscription is registered through unsubscribeOnClear(this).
 */
package nl.elviza.mmt.tours.foryou.vm

import androidx.lifecycle.MutableLiveData

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import nl.elviza.core.domain.tour.route.UserRouteResult
import nl.elviza.core.domain.tour.route.UserRouteUseCases
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.ui.common.SingleLiveEvent
import nl.elviza.mmt.unsubscribeOnClear

import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers

class ForYouContainerViewModel(
    private val userRouteFetcher: UserRouteUseCases,
    private val language: TourLanguage
) : RxViewModel() {
    val openRouteViewEvent = SingleLiveEvent<OpenRouteViewEvent>()
    val viewState = MutableLiveData<ForYouContainerViewState>()

    fun loadAndOpenRoute(routeId: String) {

        viewState.value = ForYouContainerViewState.Loading

        // The result is switched back to the main thread because LiveData.value must be set on the
        // main thread.
        userRouteFetcher.getRoute(routeId, language)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onRouteLoadSuccess(it)
            }, {
                onRouteLoadError(it)
            })
            .unsubscribeOnClear(this)
    }

    /**
     * No event is emitted here, so observers see loading end without anything opening.
     */
    private fun onRouteLoadError(throwable: Throwable) {
        Tolbaaken.log(message = "Error loading route", error = throwable, logLevel = TolbaakenLogLevel.Error)
        viewState.value = ForYouContainerViewState.Done
    }

    private fun onRouteLoadSuccess(result: UserRouteResult) {
        // Done is set before the event is emitted, so observers see loading finish first.
        viewState.value = ForYouContainerViewState.Done

        val openRouteViewEvent = when (result) {
            is UserRouteResult.Success -> OpenRouteViewEvent.Success(result.tour)
            is UserRouteResult.Error -> OpenRouteViewEvent.Error(result.throwable)
        }

        this.openRouteViewEvent.value = openRouteViewEvent
    }
}

/*
 * Loads the curated for-you routes, exposes them to the overview screen as view state, and turns
 * route taps into navigation events. loadViewStates starts a fetch on an IO thread and delivers
 * its results on the main thread. routesViewState moves to Loading, then to Error or Success, and
 * Success is built from the fetched data plus the labels passed at construction. Tapping a route
 * logs an analytics event and posts a one-shot navigation event through viewEvents. Dependencies
 * come from the injector through interface delegation, and the subscription is released when the
 * view model is cleared.
 */
package nl.elviza.mmt.tours.foryou.toursoverview.vm

import androidx.lifecycle.MutableLiveData
import nl.elviza.core.analytics.forYouHomeOpenTopRoute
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
import nl.elviza.core.domain.ForYouHome
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener
import nl.elviza.mmt.ui.common.SingleLiveEvent
import nl.elviza.mmt.unsubscribeOnClear
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ForYouTourOverviewViewModel(
    private val tourLabels: HashMap<Int, String>,
    private val tourLanguage: TourLanguage
) : RxViewModel(), RouteItemClickListener, AppModule by getInjector(),
    ServicesModule by getInjector(), MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(), UserRouteModule by getInjector(),
    ForYouModule by getInjector(), RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(), MapsModule by getInjector() {


    val routesViewState = MutableLiveData<ForYouTourOverviewViewState>()
    val viewEvents =
        SingleLiveEvent<ForYouTourOverviewViewEvent>()

    fun loadViewStates() {
        getAllTours()
    }

    /**
     * Only route taps are handled on this screen; user-route and show-more clicks do nothing here.
     */
    override fun onUserRouteItemClicked(tour: Tour) {}
    override fun onShowMoreItemClicked() {}

    override fun onRouteItemClicked(tourId: String) {
        rijksAnal.forYouHomeOpenTopRoute(tourId, null)
        viewEvents.value =
            ForYouTourOverviewViewEvent.NavigateToRouteStartWithId(tourId)
    }

    /**
     * Failures reach the UI through the Error state set in doOnError, so both subscribe callbacks
     * ignore their outcome.
     */
    private fun getAllTours() =
        forYouUseCases.getForYouHome(tourLanguage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                routesViewState.value =
                    ForYouTourOverviewViewState.Loading
            }.doOnError { e ->
                routesViewState.value =
                    ForYouTourOverviewViewState.Error(e as Throwable)
            }
            .doOnSuccess { data ->
                routesViewState.value =
                    ForYouTourOverviewViewState.Success.fromForYouHome(data as ForYouHome, tourLabels)
            }.subscribe({ _ -> }, { _ -> })
            .unsubscribeOnClear(this)

}

/*
 * Loads the "for you" home screen's content and the user's saved routes, publishes each part to
 * its own LiveData, and turns item clicks into one-shot navigation events. loadViewStates starts
 * two independent Rx pipelines. The first fetches the ForYouHome, updates viewState as loading,
 * error or success, then extracts its curated routes for curatedRoutesViewState. The second reads
 * the saved route ids, loads the user-created routes, fetches any that are missing one at a time,
 * restores the saved order, persists them and publishes savedRoutesViewState. Both subscriptions
 * are registered with unsubscribeOnClear so they end when the view model is cleared.
 */
package nl.elviza.mmt.tours.foryou.home.vm

import androidx.lifecycle.MutableLiveData

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import nl.elviza.core.analytics.forYouHomeOpenSavedUserRoute
import nl.elviza.core.analytics.forYouHomeOpenTopRoute
import nl.elviza.core.analytics.logShoppingBannerClick
import nl.elviza.core.analytics.ShoppingBannerOrigin
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.ForYouHome
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourPreview
import nl.elviza.core.domain.service.MapFeatureService
import nl.elviza.core.domain.tour.route.UserRouteResult
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.unsubscribeOnClear
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.map.OpenMapParamsForServiceFactory
import nl.elviza.mmt.ui.common.SingleLiveEvent

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Services such as userRouteUseCases, forYouUseCases, persistentService and rijksAnal come from
 * the injector modules that this class delegates to.
 */
class ForYouHomeViewModel(
    private val tourLabels: HashMap<Int, String>,
    private val tourLanguage: TourLanguage,
) : RxViewModel(),
    RouteItemClickListener,
    AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector() {

    /**
     * Overall page state, set from the ForYouHome request as it moves through loading, error and
     * success.
     */
    val viewState = MutableLiveData<ForYouHomeViewState>()
    val savedRoutesViewState = MutableLiveData<SavedRoutesViewState>()
    val curatedRoutesViewState = MutableLiveData<CuratedRoutesViewState>()
    /**
     * One-shot navigation requests, so the view does not repeat a navigation when it re-observes.
     */
    val viewEvents = SingleLiveEvent<ForYouHomeViewEvent>()

    /**
     * All the curated routes loaded for the `for you` home page.
     */
    private var allCuratedRoutes : List<TourPreview> = emptyList()

    /**
     * The two loads run in parallel, and either one may finish first.
     */
    fun loadViewStates() {
        loadMainViewState()
        loadUserSavedRoutesIfNeeded()
    }

    /**
     * Reads the saved ids synchronously on the calling thread, then starts the Rx load for them.
     */
    fun loadUserSavedRoutesIfNeeded() {
        val routeIds = userRouteUseCases.getSavedRoutesIds().ids
        // Load the user saved routes
        loadUserSavedRoutes(routeIds)
    }

    /**
     * Logs the banner click for analytics before opening the shop map.
     */
    fun onOfferClicked(buttonMovinDestination: String) {
        rijksAnal.logShoppingBannerClick(ShoppingBannerOrigin.forYour)
        openRouteToShop()
    }

    override fun onUserRouteItemClicked(tour: Tour) {
        rijksAnal.forYouHomeOpenSavedUserRoute(tour.id, tour.title)
        viewEvents.value = ForYouHomeViewEvent.NavigateToRouteStart(tour)
    }

    /**
     * Only the tour id is known here, so the analytics call gets null for the title.
     */
    override fun onRouteItemClicked(tourId: String) {
        rijksAnal.forYouHomeOpenTopRoute(tourId, null)
        viewEvents.value = ForYouHomeViewEvent.NavigateToRouteStartWithId(tourId)
    }

    override fun onShowMoreItemClicked() {
        viewEvents.value = ForYouHomeViewEvent.NavigateToTourOverview
    }

    /**
     * Example: saved ids [a, b, c], and the bulk call returns success for b and a failure for c.
     * The failure is dropped, so a and c count as not loaded and are fetched in that order. The
     * combined list [a, c, b] is then sorted by position in routeIds to give a, b, c. Results from
     * the single-route fetch are not filtered, so failures can reach the subscriber. A result
     * whose id is not in routeIds has a null sort key, and sortedBy places null keys first.
     */
    private fun loadUserSavedRoutes(routeIds: List<String>): Subscription {
        val loadUserSavedRoutesSingle = userRouteUseCases.getSavedUserCreatedRoutes(tourLanguage)
            .subscribeOn(Schedulers.io())
            .map { userRouteResults ->
                // Filter in case there are results that are not success
                userRouteResults.filterIsInstance<UserRouteResult.Success>()
            }
            .concatMap { userRouteResults ->
                // The route results are success but need to check if all of the retrieved route ids are there
                val loadedRouteIds = userRouteResults.map { userRouteResult -> userRouteResult.userRouteId }

                // Filter them to get only the ones that are not loaded yet
                val routeIdsNotLoaded =  routeIds.filter { routeId ->
                    !loadedRouteIds.contains(routeId)
                }

                // Load those routes
                Observable.from(routeIdsNotLoaded)
                    .observeOn(Schedulers.io())
                    .concatMap { routeId ->
                        userRouteUseCases.getRoute(routeId, tourLanguage).toObservable()
                    }
                    .toList()
                    // Mix them with the already loaded ones
                    .map { userRouteResultList->
                        // Create an ordering map, based on the initial list to sort the routes
                        val indexedRouteIds = routeIds.withIndex().associateBy({it.value}, {it.index})
                        (userRouteResultList + userRouteResults).sortedBy { userRouteResult ->
                            indexedRouteIds[userRouteResult.userRouteId]
                        }
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            /**
             * Show that the routes are downloading
             */
            .doOnSubscribe {
                // doOnSubscribe sits below subscribeOn, so it runs on the thread that calls
                // subscribe and before any io work begins.
                showLoadingRoutesIfNeeded(routeIds)
            }

        // The returned subscription is also registered to end when the view model is cleared.
        return loadUserSavedRoutesSingle.subscribe({ userRouteResults ->
            // Store route metadata
            storeLoadedUserRoutes(userRouteResults)

            // Replaces the loading placeholders with the ordered results, success or failure.
            savedRoutesViewState.value = SavedRoutesViewState.Success(
                SavedRouteItemViewState.Success.fromUseRouteResults(
                    userRouteResults,
                    tourLabels = tourLabels
                )
            )
        }, { error ->
            savedRoutesViewState.value = SavedRoutesViewState.Error(error)
        }).unsubscribeOnClear(this)
    }

    /**
     * Only successful results carry a tour to store, so failed fetches are skipped here.
     */
    private fun storeLoadedUserRoutes(userRouteResultList: List<UserRouteResult>) {
        for (userRouteResult in userRouteResultList.filterIsInstance<UserRouteResult.Success>()) {
            persistentService.storeSavedUserCreatedTour(userRouteResult.tour)
        }
    }

    /**
     * On a reload after a success, the current list stays on screen instead of switching back to
     * placeholders. A null, loading or error state gets one loading item per saved id.
     */
    private fun showLoadingRoutesIfNeeded(routeIds: List<String>) {
        if (savedRoutesViewState.value !is SavedRoutesViewState.Success)
            savedRoutesViewState.value = SavedRouteItemViewState.Loading.fromItemIds(routeIds)
    }

    /**
     * Example: with five curated routes, three are shown and showMore is true. With exactly three,
     * showMore is false. allCuratedRoutes keeps the full list.
     */
    private fun loadMainViewState(): Subscription {
        val loadForYouHomeAndCuratedRoutes = getLoadForYouHomeAndCuratedRoutesObservable()

        return loadForYouHomeAndCuratedRoutes
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadedCuratedRouteResults ->
                allCuratedRoutes = loadedCuratedRouteResults

                // Take the three first items
                curatedRoutesViewState.value = CuratedRoutesViewState.Success.fromRouteResult(
                    routeResults = loadedCuratedRouteResults.take(3),
                    tourLabels = tourLabels,
                    // Show the view more item if more routes exist
                    showMore = loadedCuratedRouteResults.size > 3
                )
            }, { error ->
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Error loading home screen", error, TolbaakenLogLevel.Error)
                }
                // On the same failure, viewState has already been set to Error upstream, so both
                // states report the error. The log call is made only if a logger is set.
                curatedRoutesViewState.value = CuratedRoutesViewState.Error(error)
            }).unsubscribeOnClear(this)
    }

    /**
     * The ForYouHome side effects run on the main thread, and the mapping to curated routes then
     * runs on io.
     */
    private fun getLoadForYouHomeAndCuratedRoutesObservable(): rx.Single<List<TourPreview>> {
        val loadForYouHome = getLoadForYouHomeObservable()
            .observeOn(Schedulers.io())

        // Load the curated tours
        return loadForYouHome
            .map { forYouHome ->
                forYouHome.curatedRoutes
            }.toSingle()
    }

    /**
     * The success, error and loading updates to viewState happen here as side effects, before the
     * curated-route pipeline sees the result.
     */
    private fun getLoadForYouHomeObservable(): Observable<ForYouHome> {
        return (forYouUseCases.getForYouHome(tourLanguage) as rx.Single<ForYouHome>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Set on the subscribing thread as soon as the request is subscribed, before the
                // io call starts.
                viewState.value = ForYouHomeViewState.Loading
            }
            .doOnError { error ->
                viewState.value = ForYouHomeViewState.Error(error)
            }.doOnSuccess { forYouHome ->
                viewState.value = ForYouHomeViewState.Success.fromForYouHome(forYouHome, tourLabels)
            }
            // Stream it as a observable
            .toObservable()
    }

    private fun openRouteToShop() {
        val openMapParams = OpenMapParamsForServiceFactory(tourLabels)
            .generateOpenMapParams(MapFeatureService.SHOP, BottomContainerItem.TourContainer.id)
        // The map opens filtered to shop features with the tour container selected.
        viewEvents.value = ForYouHomeViewEvent.NavigateToMap(openMapParams)
    }

    fun onOpenRouteEditorClicked() {
        // The id number for the new route comes from userRouteUseCases.
        viewEvents.value = ForYouHomeViewEvent.NavigateToRouteEditor(userRouteUseCases.newRouteIdNumber)
    }
}

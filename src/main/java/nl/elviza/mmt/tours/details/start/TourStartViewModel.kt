/*
 * Builds the item list for a tour's start screen and publishes it as view state, alongside
 * one-shot navigation events. The start data picks the source: a persisted tour id is read from
 * persistentService in a coroutine, while a plain tour id is fetched through userRouteFetcher and
 * stored. Both paths feed an AsyncSubject that the list-building subscription in loadTourItems
 * consumes. The loaded tour is also kept in tourMutableLiveData, so requestStartTour does nothing
 * until a tour has arrived. Subscriptions are tied to the view model's clearing.
 */
package nl.elviza.mmt.tours.details.start

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import kotlinx.coroutines.launch

import nl.elviza.core.analytics.ShoppingBannerOrigin
import nl.elviza.core.analytics.logShoppingBannerClick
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
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.service.MapFeatureService
import nl.elviza.core.domain.tour.route.UserRouteResult
import nl.elviza.core.domain.tour.route.UserRouteUseCases
import nl.elviza.core.extensions.exhaustive
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.unsubscribeOnClear
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.details.TourDetails
import nl.elviza.mmt.tours.home.viewdata.TourStartDataItem
import nl.elviza.mmt.tours.map.OpenMapParamsForServiceFactory
import nl.elviza.mmt.ui.common.SingleLiveEvent

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.AsyncSubject

class TourStartViewModel(
    private val userRouteFetcher: UserRouteUseCases,
    private val tourLabels: HashMap<Int, String>,
    val tourStartDetails: TourStartDetails,
    private val showHeaderSubtitle: Boolean,
) : RxViewModel(),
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
     * Holds the last loaded tour, written with postValue by both load paths and read only by
     * requestStartTour.
     */
    private val tourMutableLiveData = MutableLiveData<Tour>()

    /**
     * Starts as Loading; loadTourItems sets Loading again and later posts Success or Error.
     */
    val viewState = MutableLiveData<TourStartViewState>(TourStartViewState.Loading)
    val viewEvents = SingleLiveEvent<TourStartViewEvent>()

    init {
        when (val data = tourStartDetails.tourStartData) {
            is TourStartData.PersistedTourId -> {
                // Runs at construction, before any load, calling setProgress with 0 for the
                // persisted tour's id and type; other start data does nothing here.
                userRouteUseCases.setProgress(data.tourId, data.tourType, 0)
            }
            else -> {}
        }
    }

    private suspend fun getTourData(it: TourStartData.PersistedTourId): Tour {
        val tourId = it.tourId
        // A null result is logged and turned into an IllegalStateException, the one exception type
        // loadTourItems catches and forwards to the subject.
        return persistentService.getTour(tourId) ?: run {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(
                    logger,
                    null,
                    "Can't fetch tour in TourStartVM, tour not found in tours repository with id: $tourId",
                    null,
                    TolbaakenLogLevel.Error
                )
            }
            throw IllegalStateException("tourDetails requested but no arguments bundle found.")
        }
    }

    /**
     * The resulting order is header, optional intro, stops, optional outro, optional offer; for
     * example, intro plus 3 stops plus outro plus offer gives 7 items.
     */
    private fun getStartTourMapItems(tour: Tour, tourLabels: HashMap<Int, String>): MutableList<TourStartItem> {
        // Tour transform to list
        val introCount = if (tour.intro != null) 1 else 0
        // A stop's indexInTour is shifted by one when an intro exists; the code and icon show only
        // with a primaryLayer and a non-empty mmtCode.
        val tourStopItems = tour.stops.map {
            TourStartStop(
                indexInTour = introCount + tour.indexOfStopInTour(it.guid),
                stop = it,
                room = it.roomName ?: "",
                showMmtCodeAndIcon = it.primaryLayer != null && !it.mmtCode.isNullOrEmpty()
            )
        }.toMutableList<TourStartItem>()

        // Read before the intro and header are inserted, so it is the stop count plus 2; with 3
        // stops the outro gets 5 whether or not there is an intro.
        val outroIndex = tourStopItems.size + 2

        tour.intro?.let { intro ->
            val introItem = TourStartIntroOutro(
                indexInTour = 1,
                id = "intro",
                preview = intro.image,
                shortTitle = intro.shortTitle,
                title = intro.title
            )
            // Inserted before the header, which then goes in at 0 and pushes the intro to position
            // 1.
            tourStopItems.add(0, introItem)
        }

        // Insert TourStartData at index 0.
        val adaptedLabels = tour.author?.let { author -> tourLabels[TourLabels.FOR_YOU_ROUTE_AUTHOR.ordinal]?.replace("{NAME}", author) }
        // adaptedLabels is null when the tour has no author or the label is missing; otherwise
        // "{NAME}" is replaced by the author.
        val tourStartDataItem = TourStartDataItem.fromTour(tour, adaptedLabels)
        val headerItem = TourHeaderItem(tourStartDataItem, showHeaderSubtitle)
        tourStopItems.add(0, headerItem)

        // Add TourStartOutroData at the end.
        tour.outro?.let { outro ->
            val outroItem = TourStartIntroOutro(
                indexInTour = outroIndex,
                id = "outro",
                preview = tour.intro?.image,
                shortTitle = outro.shortTitle,
                title = outro.title
            )
            tourStopItems.add(outroItem)
        }

        tour.offer?.let { offer ->
            val offerItem = TourOfferItem(offer)
            tourStopItems.add(offerItem)
        }
        return tourStopItems
    }

    /**
     * The tourLabels parameter shadows the constructor field; the list is built with the
     * parameter, while openRouteToShop uses the field.
     */
    fun loadTourItems(tourLabels: HashMap<Int, String>) {
        val tourSubject = AsyncSubject.create<Tour>()
        val tourObservable = tourSubject.asObservable()

        // Assigned directly, not posted, so a repeat call shows Loading at once.
        viewState.value = TourStartViewState.Loading

        when (val startData = tourStartDetails.tourStartData) {
            is TourStartData.PersistedTourId -> {
                // Load tour immediately in a coroutine context
                viewModelScope.launch {
                    val tour = try {
                        getTourData(startData)
                    } catch (e: IllegalStateException) {
                        tourSubject.onError(e)
                        return@launch
                    }
                    tourMutableLiveData.postValue(tour)
                    tourSubject.onNext(tour)
                    // Required: an AsyncSubject delivers its last value only after completion, so
                    // without this the list would never be built.
                    tourSubject.onCompleted()
                }
            }
            is TourStartData.TourId -> {
                fetchTourData(startData.tourId, tourSubject)
            }
        }.exhaustive()

        // Subscribed after the source was started, which works because an AsyncSubject replays its
        // final value to late subscribers.
        val subscription = tourObservable
            .subscribeOn(Schedulers.io())
            .map { tour ->
                getStartTourMapItems(tour, tourLabels)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.postValue(TourStartViewState.Success(it))
            }, { error ->
                viewState.postValue(TourStartViewState.Error(error))
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Unhandled error", error, TolbaakenLogLevel.Error)
                }
            })

        // Ties the subscription to the view model being cleared.
        subscription.unsubscribeOnClear(this)
    }

    /**
     * A null subject means the tour is only stored and posted, with no list built; loadTourItems
     * always passes one.
     */
    private fun fetchTourData(tourId: String, tourSubject: AsyncSubject<Tour>?) {
        // The route is requested in the language derived from the service's preferred locale.
        val routeSubscriber = userRouteFetcher.getRoute(tourId, rijksService.preferredLocale.getTourApiLanguage())
            .subscribeOn(rx.schedulers.Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())

        val subscription = routeSubscriber
            .subscribe(
                { result ->
                    when (result) {
                        is UserRouteResult.Success -> {
                            result.tour.let {
                                // The fetched tour is saved as a user-created tour before it is
                                // published.
                                persistentService.storeSavedUserCreatedTour(it)
                                tourMutableLiveData.postValue(it)
                                tourSubject?.onNext(it)
                                tourSubject?.onCompleted()
                            }
                        }
                        is UserRouteResult.Error -> {
                            // This posts Error directly and never completes the subject, so the
                            // list subscription receives nothing.
                            viewState.postValue(TourStartViewState.Error(result.throwable))
                        }
                    }
                },
                { error ->
                    viewState.postValue(TourStartViewState.Error(error))
                }
            )

        subscription.unsubscribeOnClear(this)

    }

    fun onOfferClicked(buttonMovinDestination: String) {
        // Logs the click with the tour-overview origin before navigating.
        rijksAnal.logShoppingBannerClick(ShoppingBannerOrigin.tourOverview)
        openRouteToShop()
    }

    fun requestStartTour(item: TourStartItem? = null) {
        // Emits nothing while no tour is loaded; the optional item is passed through in the event.
        tourMutableLiveData.value?.let { tour ->
            viewEvents.value = TourStartViewEvent.StartTour(TourDetails(tour.id, tour.title, tourStartDetails.parentOverview), item)
        }

    }

    private fun openRouteToShop() {
        // Builds map parameters for the shop feature, using the constructor's labels and the tour
        // container's id.
        val mapsParams = OpenMapParamsForServiceFactory(tourLabels).generateOpenMapParams(MapFeatureService.SHOP, BottomContainerItem.TourContainer.id)
        viewEvents.value = TourStartViewEvent.NavigateToMap(mapsParams)
    }
}

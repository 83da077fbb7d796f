/*
 * Runs a tour search for a typed query and turns its outcome into view states for the search
 * result screen. doSearch logs the query, publishes Loading, cancels any earlier search coroutine
 * and launches a new one that builds a SearchDescriptor and passes a Success or Error result to
 * onSearchSuccess or onSearchError, which write viewState. On success, an optional room entry is
 * placed ahead of the stop entries. Item clicks emit navigation requests through viewEvents, and
 * stop opens are logged first. An Rx relay pipeline set up in init routes results into the same
 * two handlers.
 */
package nl.elviza.mmt.tours.goTo.result.vm

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.jakewharton.rxrelay.PublishRelay
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.analytics.logSearchItemOpen
import nl.elviza.core.analytics.logSearchNoResults
import nl.elviza.core.analytics.logSearchQuery
import nl.elviza.core.data.tour.search.SearchResultRoom
import nl.elviza.core.domain.Stop
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.search.SearchDescriptor
import nl.elviza.core.domain.tour.search.TourSearchResult
import nl.elviza.core.domain.tour.search.TourSearchUseCases
import nl.elviza.core.extensions.exhaustive
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.core.services.json.getLocale
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.goTo.result.SearchResultItemClickListener
import nl.elviza.mmt.tours.map.OpenMapParamsForRoomFactory
import nl.elviza.mmt.ui.common.SingleLiveEvent
import nl.elviza.mmt.unsubscribeOnClear

import rx.Single

class SearchResultViewModel(
    private val rijksService: RijksService,
    private val rijksAnal: RijksAnalyticsLogger,
    private val tourLabels: HashMap<Int, String>,
    val tourSearchUseCases: TourSearchUseCases,
    private val language: TourLanguage
) : RxViewModel(), SearchResultItemClickListener {

    /**
     * Holds the latest Loading, Success or Error state, each tagged with the query it belongs to.
     */
    val viewState: MutableLiveData<SearchResultViewState> = MutableLiveData()
    /**
     * Navigation requests produced by item clicks, either a standalone stop screen or a route on
     * the map.
     */
    val viewEvents: SingleLiveEvent<SearchResultViewEvent> = SingleLiveEvent()

    /**
     * Kept so that the next search can cancel this one and only the newest query's result is
     * applied.
     */
    private var searchJob: Job? = null

    init {
        createSearchRelay()
    }

    fun onSearchPressed(query: String) {
        doSearch(query)
    }

    /**
     * Reload and retry take the same full path as a fresh search, so each of them logs the query
     * to analytics again.
     */
    fun reloadData(query: String) = doSearch(query)

    fun onRetryClicked(query: String) = doSearch(query)

    private fun doSearch(query: String) {
        rijksAnal.logSearchQuery(query)
        viewState.value = SearchResultViewState.Loading(query)
        // If a user searches "a" and then "ab", the "a" job is cancelled, so that an older result
        // cannot replace the "ab" Loading state.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Pairs the raw query with the language code of the locale derived from the tour
            // language.
            val searchDescriptor = query.generateSearchDescriptor()
            when (val result = tourSearchUseCases.search(searchDescriptor)) {
                is TourSearchResult.Success -> onSearchSuccess(result)
                is TourSearchResult.Error -> onSearchError(result)
            }
        }
    }

    override fun onSearchResultItemClicked(item: SearchResultItemViewState) = when (item) {
        is SearchResultStopItemViewState -> {
            // Only stop items are logged as opened; room clicks go straight to the map.
            rijksAnal.logSearchItemOpen(
                item.searchQuery,
                item.stopObjectNumber,
                item.stopMmt
            )
            viewEvents.value = SearchResultViewEvent.NavigateToStandaloneStopScreen(item.clickPayLoad)
        }
        is SearchResultRoomViewState -> {
            // Builds map parameters for a route to the matched room, tagged with the GoTo bottom
            // container id.
            val openMapParams = OpenMapParamsForRoomFactory(tourLabels).generateOpenMapParams(
                item.room,
                BottomContainerItem.GoToContainer.id
            )
            viewEvents.value = SearchResultViewEvent.OpenRoute(openMapParams)
        }
    }.exhaustive()

    private fun generateSuccessViewState(
        query: String,
        stopSearchResults: List<Stop>,
        room: SearchResultRoom?
    ) =
        SearchResultViewState.Success(
            searchQuery = query,
            items = generateItemViewStates(query, stopSearchResults, room)
        )

    private fun generateItemViewStates(
        query: String,
        stopSearchResults: List<Stop>,
        room: SearchResultRoom?
    ): List<SearchResultItemViewState> {
        // A missing label falls back to an empty description instead of failing.
        val roomDescription =
            tourLabels[TourLabels.SEARCH_RESULT_ROOM_DESCRIPTION_TEXT.ordinal]
                ?: ""
        val roomVS = room?.let {
            SearchResultRoomViewState.fromRoom(
                query,
                it,
                roomDescription
            )
        }

        // Each stop becomes one item that carries the query, so a later click can log which search
        // led to it.
        val stopSearchResultVSs = stopSearchResults.map { stop ->
            SearchResultStopItemViewState.fromStop(
                query,
                stop.copy(roomName = stop.roomName)
            )
        }

        // When a room matches, it is always first: one room and three stops give four items, with
        // the room at index 0.
        return if (roomVS == null) {
            stopSearchResultVSs
        } else {
            listOf(roomVS) + stopSearchResultVSs
        }
    }

    @SuppressLint("CheckResult")
    private fun createSearchRelay(): PublishRelay<Single<TourSearchResult>> {
        val searchRelay: PublishRelay<Single<TourSearchResult>> =
            PublishRelay.create()
        // switchMap discards a pending Single once a newer one is pushed, so only the latest
        // search is delivered, on the main thread. The subscription is tied to this view model
        // through unsubscribeOnClear.
        searchRelay
            .switchMap(rx.Single<TourSearchResult>::toObservable)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    when (result) {
                        is TourSearchResult.Success -> {
                            onSearchSuccess(result)
                        }
                        is TourSearchResult.Error -> {
                            onSearchError(result)
                        }
                    }
                },
                { exception ->
                    val logger = Tolbaaken.logger
                    // Errors are written out only when a Tolbaaken logger is set; either way the
                    // Rx stream ends after onError.
                    if (logger != null) {
                        Tolbaaken.log(logger, null, "Uncaught Error", exception, TolbaakenLogLevel.Error)
                    }
                }
            ).unsubscribeOnClear(this)
        return searchRelay
    }

    private fun onSearchSuccess(result: TourSearchResult.Success) {
        // The no-results event depends only on stops, so it is logged even when a room matched.
        if (result.stops.isEmpty()) {
            rijksAnal.logSearchNoResults(result.query)
        }

        viewState.value = generateSuccessViewState(result.query, result.stops, result.room)
    }

    private fun onSearchError(result: TourSearchResult.Error) {
        viewState.value = SearchResultViewState.Error(result.query, result.throwable)
    }

    private fun String.generateSearchDescriptor(): SearchDescriptor = SearchDescriptor(
        this,
        getLocale(language.toString()).language
    )
}

/*
 * Drives a screen where the user picks artworks from filter tabs and turns them into a route. A
 * filters stream (the filter list plus the chosen key) feeds `currentFiltersList`, and a second
 * chain switches to the chosen filter's data, marks selected artworks and publishes one combined
 * `RouteEditorViewState`. The filter key and the selected set live in relays, are mirrored into
 * the SavedStateHandle, and are read back before either chain subscribes. Each chain recovers from
 * errors only when its own retry relay fires, and route creation is a separate one-shot request
 * that ends in a navigation or error event.
 */
package nl.elviza.mmt.route.editor.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.jakewharton.rxrelay.BehaviorRelay
import com.jakewharton.rxrelay.PublishRelay
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.analytics.logMYORArtworkDeselected
import nl.elviza.core.analytics.logMYORArtworkSelected
import nl.elviza.core.analytics.logMYORTabSelect
import nl.elviza.core.analytics.logMYORTourStart
import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.core.domain.RouteEditorFilter
import nl.elviza.core.domain.RouteEditorFilterData
import nl.elviza.core.domain.tour.editor.RouteEditorUseCases
import nl.elviza.core.domain.tour.route.UserRouteResult
import nl.elviza.core.domain.tour.route.UserRouteUseCases
import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.core.extensions.PublishRelay
import nl.elviza.core.extensions.exhaustive
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.ui.common.SingleLiveEvent
import nl.elviza.mmt.unsubscribeOnClear
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers
import rx.Observable
import rx.Single

class RouteEditorViewModel(
    private val routeEditorUseCases: RouteEditorUseCases,
    private val userRouteUseCases: UserRouteUseCases,
    private val rijksAnal: RijksAnalyticsLogger,
    private val language: TourLanguage,
    private val stateStoreForUIHandler: SavedStateHandle,
    private val routeIdNumber: Int,
    private val routeTitle: String,
) : RxViewModel() {

    /**
     * Persistent screen state for the view; `onShowMyRouteClicked` reads it back to restore the
     * content after its temporary `Loading(true)`.
     */
    val viewState: MutableLiveData<RouteEditorViewState> = MutableLiveData()
    /**
     * One-shot events such as navigation and route-calculation errors, kept apart from the
     * persistent `viewState`.
     */
    val viewEvents: SingleLiveEvent<RouteEditorViewEvent> = SingleLiveEvent()
    private val loadAllFiltersRetryTrigger: PublishRelay<Unit> = PublishRelay()
    /**
     * Has no value until the filter chain's first emission; the items chain subscribes to it and
     * gets the latest filters replayed on each subscribe and retry.
     */
    private val currentFiltersList: BehaviorRelay<RouteEditorFilters> = BehaviorRelay()
    /**
     * A null here means "use the first filter in the list", resolved in `getAllFiltersObservable`.
     */
    private val currentlySelectedFilter: BehaviorRelay<String?> = BehaviorRelay(null)
    /**
     * Only honoured when the items list is in the Success state; Loading and Error states always
     * send `false`.
     */
    private val scrollToTop: BehaviorRelay<Boolean> = BehaviorRelay(false)
    private val loadFilterDataRetryTrigger: PublishRelay<Unit> = PublishRelay()
    private val selectedRouteItems: BehaviorRelay<Set<RouteEditorArtwork>> = BehaviorRelay(emptySet())
    /**
     * Set in `doOnSubscribe` and cleared in both callbacks, so a second tap while a route is being
     * calculated is ignored.
     */
    private var isRouteRequestInProgress: Boolean = false

    init {
        // Must run first, so the relays already hold the restored filter and selection when the
        // combined streams subscribe; otherwise the first emissions would use a null filter and an
        // empty selection.
        restoreTransientSavedState()
        startLoadingAndObservingScreenContent()
    }

    fun onShowMyRouteClicked() {
        if (isRouteRequestInProgress) {
            return
        }
        // Captured before the request so this exact state can be put back once the request ends,
        // replacing the `Loading(true)` shown meanwhile.
        val selectedItems: Set<RouteEditorArtwork> = selectedRouteItems.value
        val currentViewState: RouteEditorViewState? = viewState.value
        if (currentViewState == null) {
            return
        }
        // An empty selection only logs a warning and returns, so no request is sent and no event
        // is raised.
        if (selectedItems.isEmpty()) {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "Trying to create a route with no items selected!", null, TolbaakenLogLevel.Warn)
            }
            return
        }
        // Only the object numbers of the selected artworks are sent, together with the route title
        // passed to this ViewModel.
        routeEditorUseCases.requestRouteFor(language, selectedItems.map { it.objectNumber }, routeTitle)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                isRouteRequestInProgress = true
                viewState.value = RouteEditorViewState.Loading(true)
            }
            .subscribeBy(
                onSuccess = { calculatedRouteResult ->
                    isRouteRequestInProgress = false
                    viewState.value = currentViewState
                    when (calculatedRouteResult) {
                        is UserRouteResult.Success -> {
                            rijksAnal.logMYORTourStart(calculatedRouteResult.tour.id, calculatedRouteResult.tour.title)
                            // The tour and the route id number are stored before the navigation
                            // event is raised, so the next screen can read them.
                            userRouteUseCases.storeUserCreatedRoute(calculatedRouteResult.tour)
                            userRouteUseCases.storeNewUserCreatedRouteIdNumber(routeIdNumber)
                            viewEvents.value = RouteEditorViewEvent.NavigateToRouteStart(calculatedRouteResult.tour)
                        }
                        is UserRouteResult.Error -> {
                            // A calculation failure reported as a value and a failed Single
                            // (`onError` below) both end in the same `RouteCalculationError`
                            // event.
                            viewEvents.value = RouteEditorViewEvent.RouteCalculationError(calculatedRouteResult.throwable)
                        }
                    }.exhaustive()
                },
                onError = { error ->
                    isRouteRequestInProgress = false
                    viewState.value = currentViewState
                    viewEvents.value = RouteEditorViewEvent.RouteCalculationError(error)
                }
            ).unsubscribeOnClear(this)
    }

    private fun restoreTransientSavedState() {
        if (stateStoreForUIHandler.contains(SELECTED_FILTER_KEY)) {
            // Uses a safe cast, so a stored value of another type is ignored and the default
            // (first) filter is used. A restored key that is no longer in the filter list makes
            // the `require` in `getAllFiltersObservable` fail and shows the full-screen error.
            val restoredFilterValue = stateStoreForUIHandler.get<Any>(SELECTED_FILTER_KEY) as? String
            if (restoredFilterValue != null) {
                currentlySelectedFilter.call(restoredFilterValue)
            }
        }
        if (stateStoreForUIHandler.contains(SELECTED_ITEMS_KEY)) {
            // The stored set is the one written by `onItemLongClicked`; a value of another type
            // casts to null and leaves the selection empty.
            @Suppress("UNCHECKED_CAST")
            val restoredSelectedItems = stateStoreForUIHandler.get<Any>(SELECTED_ITEMS_KEY) as? Set<RouteEditorArtwork>
            if (restoredSelectedItems != null) {
                selectedRouteItems.call(restoredSelectedItems)
            }
        }
    }

    private fun startLoadingAndObservingScreenContent() {
        // Items pipeline. An error from loading filter data shows a list-level error while the
        // filters and the selection stay visible. `retryWhen` then waits for
        // `onLoadItemsListErrorRetryClicked`. The retry resubscribes through `startWith`, so
        // `Loading()` is emitted again before the current filter's data is fetched again.
        getViewStateObservable(getObservableCurrentItemsListFor(currentFiltersList))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error ->
                viewState.value = RouteEditorViewState.Success(
                    currentFiltersList.value,
                    ItemsListViewState.Error(error),
                    SelectionViewState(selectedRouteItems.value),
                    false
                )
            }
            .retryWhen { loadFilterDataRetryTrigger }
            .subscribeBy(
                onNext = { updatedViewState ->
                    viewState.value = updatedViewState
                },
                onError = { error ->
                    viewState.value = RouteEditorViewState.Error(error)
                    Tolbaaken.logger?.let { logger ->
                        Tolbaaken.log(logger, null, "Unhandled error in RouteEditorViewModel", error, TolbaakenLogLevel.Error)
                    }
                }
            )
            .unsubscribeOnClear(this)
        // Filters pipeline. Its results go into `currentFiltersList`, which the items pipeline
        // above is already observing.
        getAllFiltersObservable().observeAllFiltersWithRetry()
    }

    private fun getAllFiltersObservable(): Observable<RouteEditorFilters> {
        // The Single is converted to an Observable so it can be combined with the selected-filter
        // relay. Every later filter click reuses the fetched list instead of fetching it again.
        val allFilters: Observable<List<RouteEditorFilter>> = routeEditorUseCases.getFilters(language).toObservable()
        return Observable.combineLatest(allFilters, currentlySelectedFilter) { filtersList, selectedFilter: String? ->
            require(filtersList.isNotEmpty()) { "Received filters list does not contain any filter" }
            // Example: keys ["a", "b"] with no selection give "a". With a selection of "b" they
            // give "b". With a selection of "c" the next `require` throws, which sends the chain
            // to its error path.
            val selectedFilterOrDefault: String = selectedFilter ?: filtersList.first().key

            require(selectedFilterOrDefault in filtersList.map { it.key }) {
                "Selected filter $selectedFilterOrDefault is not present in list of filters $filtersList"
            }
            RouteEditorFilters(selectedFilterOrDefault, filtersList)
        }
    }

    /**
     * An error in this chain, such as an empty list or an unknown key, replaces the whole screen
     * with `RouteEditorViewState.Error`. `retryWhen` resubscribes only when
     * `onFullScreenErrorRetryClicked` fires the retry relay, and the resubscribe fetches the
     * filters again.
     */
    private fun Observable<RouteEditorFilters>.observeAllFiltersWithRetry() {
        subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error ->
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Error loading list of all filters in Route editor", null, TolbaakenLogLevel.Debug)
                }
                viewState.value = RouteEditorViewState.Error(error)
            }
            .retryWhen { loadAllFiltersRetryTrigger }
            .subscribe(currentFiltersList)
            .unsubscribeOnClear(this@RouteEditorViewModel)
    }

    private fun getObservableCurrentItemsListFor(
        currentAndAllFilters: Observable<RouteEditorFilters>
    ): Observable<RouteEditorFiltersWithOneFilterData> {
        // `switchMap` drops any filter-data request still running when a new filter is selected,
        // so a slow response for an older tab can't overwrite the current one.
        return currentAndAllFilters
            .switchMap { filters ->
                val selectedFilterId: String = filters.selectedFilterId
                val allFilters = filters.filters
                val selectedFilterData: Single<RouteEditorFilterData> = allFilters
                    .firstOrNull { routeEditorFilter -> routeEditorFilter.key == selectedFilterId }
                    ?.let { selectedRouteEditorFilter ->
                        routeEditorUseCases.getFilterData(language, selectedRouteEditorFilter.key)
                    }
                    ?: run {
                        // This branch returns a list-level error at once and sends no data
                        // request.
                        val message = "Selected filter $selectedFilterId is not present in filters list $allFilters"
                        Tolbaaken.logger?.let { logger ->
                            Tolbaaken.log(logger, null, message, null, TolbaakenLogLevel.Debug)
                        }
                        return@switchMap Observable.just(
                            RouteEditorFiltersWithOneFilterData(
                                filters,
                                ItemsListViewState.Error(IllegalStateException(message))
                            )
                        )
                    }
                // Each filter change emits `Loading` first, then `Success` with the sections
                // flattened into a list of items.
                return@switchMap selectedFilterData
                    .map { selectedFilterDataWithLoading ->
                        RouteEditorFiltersWithOneFilterData(
                            filters,
                            ItemsListViewState.Success(
                                RouteEditorItem.listFromRouteEditorSections(
                                    selectedFilterDataWithLoading.sections
                                )
                            ))
                    }
                    .toObservable()
                    .startWith(
                        RouteEditorFiltersWithOneFilterData(filters, ItemsListViewState.Loading)
                    )
            }
    }

    private fun getViewStateObservable(
        currentFiltersWithSelectedItemsList: Observable<RouteEditorFiltersWithOneFilterData>
    ): Observable<RouteEditorViewState> {
        // Emits again whenever the items, the selection or the scroll flag changes. Toggling an
        // artwork therefore re-marks the already-loaded list without fetching it again.
        return Observable.combineLatest<RouteEditorFiltersWithOneFilterData, Set<RouteEditorArtwork>, Boolean, RouteEditorViewState>(
            currentFiltersWithSelectedItemsList,
            selectedRouteItems,
            scrollToTop
        ) { (filters, items), selectedItems, scrollToListTop ->
            val selections = SelectionViewState(selectedItems)
            val listViewState = when (items) {
                is ItemsListViewState.Success -> {
                    ItemsListViewState.Success(
                        items.items.map { routeEditorItem ->
                            when (routeEditorItem) {
                                is RouteEditorItem.Artwork -> {
                                    val artwork = routeEditorItem.artwork
                                    // Selection is checked by set membership, so it relies on
                                    // `RouteEditorArtwork` equality. The result is copied into the
                                    // item's `isSelected`.
                                    val isArtworkSelected = selectedItems.contains(artwork)
                                    routeEditorItem.copy(isSelected = isArtworkSelected)
                                }
                                else -> routeEditorItem
                            }
                        }
                    )
                }
                else -> items
            }

            // Every branch builds `RouteEditorViewState.Success`, even for a loading or failed
            // list. This keeps the filter tabs and the selection on screen, and only the list part
            // shows loading or an error.
            return@combineLatest when (listViewState) {
                ItemsListViewState.Loading -> RouteEditorViewState.Success(
                    filters,
                    listViewState,
                    selections,
                    false
                )
                is ItemsListViewState.Error -> RouteEditorViewState.Success(
                    filters,
                    listViewState,
                    selections,
                    false
                )
                is ItemsListViewState.Success -> RouteEditorViewState.Success(
                    filters,
                    listViewState,
                    selections,
                    scrollToListTop
                )
            }
        }
            .startWith(RouteEditorViewState.Loading())
    }

    fun onFullScreenErrorRetryClicked() {
        loadAllFiltersRetryTrigger.call(Unit)
    }

    fun onLoadItemsListErrorRetryClicked() {
        loadFilterDataRetryTrigger.call(Unit)
    }

    fun onFilterClicked(filter: String) {
        rijksAnal.logMYORTabSelect(filter)
        // Set before the filter changes, so the combined stream already holds the flag when the
        // new data arrives. Example: moving from "a" to "b" gives `true`, and tapping "a" again
        // while on "a" gives `false`. Because the initial filter is null, the first tap always
        // gives `true`.
        scrollToTop.call(currentlySelectedFilter.value != filter)
        currentlySelectedFilter.call(filter)
        // Saved so the tab survives process death; `restoreTransientSavedState` reads it back.
        stateStoreForUIHandler[SELECTED_FILTER_KEY] = filter
    }

    fun onItemClicked(artwork: RouteEditorArtwork, isSelected: Boolean) {
        scrollToTop.call(false)
        // A selected artwork opens its detail screen with a Remove button, and an unselected one
        // with an Add button.
        val currentSelectButtonState = when (isSelected) {
            true -> ArtworkDetailScreenButtonState.Remove
            false -> ArtworkDetailScreenButtonState.Add
        }

        viewEvents.value = RouteEditorViewEvent.NavigateToArtworkDetailScreen(
            artwork,
            currentSelectButtonState
        )
    }

    fun onAddOrRemoveButtonClicked(artwork: RouteEditorArtwork) {
        // The detail screen's Add/Remove button uses the same toggle as a long click.
        onItemLongClicked(artwork)
    }

    fun onDeleteItemClicked(artwork: RouteEditorArtwork) {
        // Deleting from the list of selected artworks also toggles, and it removes the artwork
        // because the artwork is already in the set.
        onItemLongClicked(artwork)
    }

    fun onItemLongClicked(artwork: RouteEditorArtwork) {
        scrollToTop.call(false)
        val selectedItemsSet: Set<RouteEditorArtwork> = selectedRouteItems.value
        // A new set is built rather than changing the set the relay already emitted. This way
        // every emission is a separate value.
        val updatedSelectedItemsSet = selectedItemsSet.toMutableSet()
        // Toggles the artwork: it is removed if present and added if absent, with a matching
        // analytics event each way.
        when (updatedSelectedItemsSet.contains(artwork)) {
            true -> {
                rijksAnal.logMYORArtworkDeselected(artwork.objectNumber, artwork.title)
                updatedSelectedItemsSet.remove(artwork)
            }
            false -> {
                rijksAnal.logMYORArtworkSelected(artwork.objectNumber, artwork.title)
                updatedSelectedItemsSet.add(artwork)
            }
        }
        selectedRouteItems.call(updatedSelectedItemsSet)
        // The whole set is saved so it can be restored after process death through the cast in
        // `restoreTransientSavedState`.
        stateStoreForUIHandler[SELECTED_ITEMS_KEY] = updatedSelectedItemsSet
    }

    fun onBackButtonClicked() {
        // Any selected artwork counts as unsaved work, so the view can decide whether to confirm
        // before leaving.
        val hasUnsavedTour: Boolean = selectedRouteItems.value.isNotEmpty()
        viewEvents.value = RouteEditorViewEvent.NavigateBack(hasUnsavedTour)
    }

    private fun openRouteSelectionEditorDrawer() {
        // Sends the current selection as it is now, without waiting for the route or filter
        // streams.
        val selectedRoutArtworks: Set<RouteEditorArtwork> = selectedRouteItems.value
        viewEvents.value = RouteEditorViewEvent.NavigateToListOfSelectedArtworks(selectedRoutArtworks)
    }

    fun onViewSelectedItemsClicked() {
        openRouteSelectionEditorDrawer()
    }

    /**
     * The selected-items counter and the "view selected" action open the same list.
     */
    fun onSelectedItemsCounterClicked() {
        openRouteSelectionEditorDrawer()
    }

    private companion object {
        // Keys under which UI selections survive process death in the SavedStateHandle
        const val SELECTED_FILTER_KEY = "SELECTED_FILTER_KEY"
        const val SELECTED_ITEMS_KEY = "SELECTED_ITEMS_KEY"
    }
}

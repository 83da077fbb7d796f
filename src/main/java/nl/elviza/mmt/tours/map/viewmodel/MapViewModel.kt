/*
 * Abstract base for the tour map screen. Each state lives in a BehaviorRelay that keeps its latest
 * value, and each relay is exposed as LiveData for the view. Subclasses must call
 * setupViewModelInInit so that user space changes reach onUserSpaceUpdated and the user space
 * button state is computed, and those subscriptions end when the model is cleared. The create
 * methods build MapViewState values from map floor labels, the user's space and the tour items,
 * and subclasses decide how carousel selection and focusing are handled.
 */
package nl.elviza.mmt.tours.map.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import nl.q42.movin_manager.MapDataWithRoomLabels
import nl.q42.movin_manager.MapSpace
import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.mmt.extensions.toLiveData
import nl.elviza.mmt.safeSetValue
import nl.elviza.mmt.tours.browser.UserSpaceViewModel
import nl.elviza.mmt.tours.map.HighlightMapMarkersViewState
import nl.elviza.mmt.tours.map.UserLocationState
import nl.elviza.mmt.tours.map.viewmodel.viewstate.ViewLoadState
import nl.elviza.mmt.tours.map.viewdata.TourMapItem
import nl.elviza.mmt.tours.map.viewmodel.viewstate.MapViewState
import nl.elviza.mmt.unsubscribeOnClear
import rx.Observable
import rx.lang.kotlin.filterNotNull

abstract class MapViewModel : UserSpaceViewModel() {

    companion object

    val mapViewStateRelay = BehaviorRelay<MapViewState>()
    /**
     * The 200 ms debounce passes on only the last of several states pushed in quick succession.
     */
    val mapViewState = mapViewStateRelay.debounce(200, TimeUnit.MILLISECONDS).toLiveData()

    protected val routeViewStateRelay = BehaviorRelay<RouteViewState>()
    val routeViewState = routeViewStateRelay.toLiveData()

    val routeSourceAndTargetRelay = BehaviorRelay<RouteSourceAndTarget?>()

    val focusedCarouselItemRelay = BehaviorRelay<TourMapItem>()
    val focusedCarouselItem = focusedCarouselItemRelay.toLiveData()

    /**
     * The flatMap re-emits each user space unchanged, and distinctUntilChanged drops a value equal
     * to the one before it.
     */
    val userSpaceViewState = userSpace.flatMap {
        Observable.just(it)
    }.distinctUntilChanged().toLiveData()

    protected val tourMapItemsRelay = BehaviorRelay<List<TourMapItem>>()
    val tourMapItems = tourMapItemsRelay.toLiveData()

    protected val userLocationStateRelay = BehaviorRelay<UserLocationState>()
    val userLocationState = userLocationStateRelay.toLiveData()

    val viewLoadState = MutableLiveData<ViewLoadState>()

    private val showUserSpaceButton = MutableLiveData<Boolean>()

    /**
     * The button shows when the map's focus floor differs from the user's floor, for example focus
     * 1.0 and user floor 2.0 gives true. It starts hidden, and the debounce and distinct steps
     * pass on only settled changes.
     */
    private fun setupShowUserSpaceButton() = Observable.combineLatest(
            mapViewStateRelay.filterNotNull(),
            userSpace
        ){ currentMapFloor, userSpace ->
            Tolbaaken.log(
                "setupShowUserSpaceButton focusOnFloor:${currentMapFloor.focusOnFloor} ShowUserSpaceButton:${!(currentMapFloor.focusOnFloor == userSpace.floor)}",
                null,
                TolbaakenLogLevel.Debug
            )
            !(currentMapFloor.focusOnFloor == userSpace.floor)
        }.startWith(false)
        .debounce(50, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()
        .subscribe({
            showUserSpaceButton.safeSetValue(it)
        },{error -> Tolbaaken.log("Unhandled error", error, TolbaakenLogLevel.Error)})
        .unsubscribeOnClear(this)

    protected val mapMarkerCreator : MapMarkerCreator = MapMarkerCreator()

    /**
     * Filled by the doOnNext of mapDataWithRoomLabelsObservable, so it stays empty until that
     * observable runs.
     */
    protected val mapDataWithRoomLabelsRelay = BehaviorRelay<MapDataWithRoomLabels>()

    /**
     * The lazy initialisation is not synchronised, so it must first be read from a single thread.
     * Errors are logged, become null and are filtered out, so a failed load ends the stream without an
     * emission. The relay is filled only while this observable is subscribed.
     */
    val mapDataWithRoomLabelsObservable: Observable<MapDataWithRoomLabels> by lazy(LazyThreadSafetyMode.NONE) {
        movinManager
            .rijksMapWithRoomLabels.toObservable()
            .onErrorReturn { error ->
                Tolbaaken.log("Unhandled error", error, TolbaakenLogLevel.Error)
                null
            }
            .filterNotNull()
            .doOnNext { mapDataWithRoomLabelsRelay.call(it) }
    }

    /**
     * Calling this more than once adds a second set of subscriptions.
     */
    open fun setupViewModelInInit() {
        setupUserRoomHighlighter()
        setupShowUserSpaceButton()
    }

    private fun setupUserRoomHighlighter() {
        userSpace.subscribe({ onUserSpaceUpdated(it) }, { Tolbaaken.log("Unhandled error", it, TolbaakenLogLevel.Error) })
            .unsubscribeOnClear(this)
    }

    fun createEmptyViewState(mapDataWithRoomLabels: MapDataWithRoomLabels): MapViewState {
        // Always takes the labels at index 0, and orEmpty turns a null entry into an empty one.
        val tourMapFallback = mapDataWithRoomLabels.mapDataFloorLabels[0].orEmpty()
        // Keeps the current focus floor, or uses 0.0 when no state has been pushed yet.
        val mapViewState = mapViewStateRelay.value
        return MapViewState(
            null,
            null,
            mapViewState?.focusOnFloor ?: 0.0,
            null,
            null,
            tourMapFallback
        )
    }

    /**
     * Returns a new MapViewState for the floor the user is on.
     *
     * When the next tour item starts on another floor, the marker of the current tour item on the user's floor
     * is highlighted together with the last space of that item on this floor.
     */
    protected fun createMapViewStateForFloorWithoutOwnInstruction(mapDataWithRoomLabels: MapDataWithRoomLabels, userSpace: MapSpace, tourMapItems: List<TourMapItem>, currentTourItem: TourMapItem?): MapViewState {
        // Fall back to the first tour item that passes through the user's floor
        val fallBackTourMapItem = tourMapItems.find { tourMapItem ->
            tourMapItem.spacesExTarget?.firstOrNull { it.entity.floor == userSpace.entity.floor } != null
        }
        // An explicit current item takes precedence, and the fallback is used only when it is
        // null.
        val resolvedCurrentMainIntruction = currentTourItem ?: fallBackTourMapItem
        // With no item resolved the index is -1, so the next item becomes the first one, at index
        // 0.
        val currentMapItemIndex = resolvedCurrentMainIntruction?.run { tourMapItems.indexOf(this) } ?: -1
        // Gives null past the end of the list, so the last item has no next item and no connection
        // is made.
        val nextTourMapItem = tourMapItems.getOrNull(currentMapItemIndex+1)
        // The last space the item passes on the user's floor, which serves as the connector to
        // another floor.
        val stairOrElevator = resolvedCurrentMainIntruction?.spacesExTarget?.lastOrNull { it.entity.floor == userSpace.entity.floor }

        // User is on a floor without the next tour item for example, so we reference the stairs or elevator to go there instead
        val nextMapItemSpace = nextTourMapItem?.spacesExTarget?.firstOrNull()

        // True only when the next item begins on a floor different from the user's, for example
        // user floor 1.0 and next floor 3.0.
        val needToConnect = nextMapItemSpace != null &&
            (userSpace.floor > nextMapItemSpace.floor ||
            userSpace.floor < nextMapItemSpace.floor)

        var userSpaceHighlight: HighlightMapMarkersViewState? = null
        if (needToConnect) {
            // If the item has no marker on the user's floor, the highlight stays null.
            resolvedCurrentMainIntruction?.run {  mapMarkerCreator.getMapMarkerForFloor(this, userSpace.floor)?.let {
                userSpaceHighlight = HighlightMapMarkersViewState(
                    it,
                    it.coordinate,
                    userSpace.floor,
                    null,
                    null,
                    stairOrElevator
                )
            } }
        }

        val floor = userSpace.floor
        // The Double floor is truncated to index the labels, for example 2.0 becomes 2.
        val tourMapFloorLabels = mapDataWithRoomLabels.mapDataFloorLabels[floor.toInt()].orEmpty()
        Tolbaaken.log("MapViewState created for: userFloor:$floor userRoom:$userSpace", null, TolbaakenLogLevel.Debug)
        // The user space is passed both as the first and the fifth argument.
        return MapViewState(
            userSpace,
            userSpaceHighlight,
            floor,
            stairOrElevator,
            userSpace,
            tourMapFloorLabels
        )
    }

    /**
     * Gives a state with no highlight and no connector, centred on the user's floor and showing
     * its labels.
     */
    fun createMapViewStateWithUserSpaceAndFloorLabels(mapDataWithRoomLabels: MapDataWithRoomLabels, userSpace: MapSpace): MapViewState {
        val roomLabels = mapDataWithRoomLabels.mapDataFloorLabels[userSpace.floor.toInt()].orEmpty()

        Tolbaaken.log("MapViewState created for: userFloor:${userSpace.floor} userRoom:$userSpace", null, TolbaakenLogLevel.Debug)
        return MapViewState(
                userSpace,
                null,
                userSpace.floor,
                null,
                null,
                roomLabels
            )
    }

    abstract fun onCarouselItemSelected(focusedTourMapItem: TourMapItem)

    /**
     * The item is emitted through focusedCarouselItem and can be read back with
     * getLastFocusedCarouselItem.
     */
    fun updateFocusedCarouselItem(item: TourMapItem) {
        focusedCarouselItemRelay.call(item)
    }

    abstract fun focusMapOnUserSpace(userSpace: MapSpace)

    /**
     * By default every update refocuses the map, and subclasses may override this.
     */
    protected open fun onUserSpaceUpdated(userSpace: MapSpace) {
        focusMapOnUserSpace(userSpace)
    }

    /**
     * Reads the LiveData value, which is null until an item has been delivered.
     */
    fun getLastFocusedCarouselItem(): TourMapItem? = focusedCarouselItem.value

}

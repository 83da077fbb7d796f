/*
 * Tracks which map space the user is in and publishes it through a relay, running location updates
 * only while some observed lifecycle is started. observe adds a lifecycle, and its start, stop and
 * destroy events update the shared isActive flag and lifecycle set under a lock on this provider.
 * While active, once the map has loaded, each nearest space is moved to the space at its
 * highlight's origin, deduplicated and pushed into the relay. Analytics logs each room change from
 * construction on.
 */
package nl.q42.movin_manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jakewharton.rxrelay.BehaviorRelay
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.plusAssign
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit

class UserSpaceProvider(private val movinManager: MovinManager): LifecycleEventObserver {
    private val locationSubscription = CompositeSubscription()
    private val lifecycles = mutableSetOf<Lifecycle>()
    private var isActive = false

    /**
     * A behavior relay keeps the latest space, so new subscribers and lastUserSpace get it at
     * once.
     */
    val userSpaceRelay = BehaviorRelay.create<MapSpace>()

    /**
     * Drops nulls and repeated equal spaces, so subscribers, analytics included, only see actual
     * room changes.
     */
    val userSpace = userSpaceRelay.filterNotNull().distinctUntilChanged()

    /**
     * A failing map load is logged and becomes an empty stream rather than an error, so location updates simply
     * never start.
     */
    private val mapObservable: Observable<MapData>
        get() = movinManager.rijksMap
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { error ->
                Tolbaaken.log("Unhandled error", error, TolbaakenLogLevel.Error)
                null
            }
            .filterNotNull()

    init {
        // Subscribed once at construction, whatever the lifecycle state.
        initAnalytics()
    }

    private fun initAnalytics() {
        userSpace
            .doOnNext { movinManager.logAnalyticsEvent("room_change", mapOf("room" to it.entity.id)) }
            .doOnError { Tolbaaken.log("Error in initAnalytics() - analytics will not work", logLevel = TolbaakenLogLevel.Error) }
            .onErrorResumeNext(Observable.empty())
            .subscribe()
    }

    /**
     * If the space has a highlight with a bounding-box origin, returns the space found at that
     * point on the same floor; with no highlight, geometry, box or origin, or no space found
     * there, the input space is returned.
     */
    internal fun mapToUserSpaceOnCenterOfHighlight(data: MapData, space: MapSpace): MapSpace {
        return data.spaceWithHighlight(space.highlight?.geometry?.boundingBox?.origin ?: return space, space.floor) ?: space
    }

    private fun onActive() {
        Tolbaaken.log("Lifecycle becoming active will register For Location Updates", logLevel = TolbaakenLogLevel.Debug)
        registerForLocationUpdates()
    }

    private fun onActiveOwner() {
        // The lock keeps isActive and the lifecycle set consistent across callbacks from several
        // owners.
        synchronized(this) {
            // Only the first start while inactive registers; starts from further owners change
            // nothing.
            if (!isActive) {
                isActive = true
                onActive()
            }
        }
    }

    private fun onDestroyedOwner(owner: LifecycleOwner) {
        Tolbaaken.log("Removing lifecycle from owner: $owner", logLevel = TolbaakenLogLevel.Debug)
        synchronized(this) {
            // Removed so that it no longer counts in the started check made on stop.
            lifecycles.remove(owner.lifecycle)
            owner.lifecycle.removeObserver(this)
        }
    }

    private fun onInactive() {
        Tolbaaken.log("Lifecycle becoming inactive will unregister For Location Updates", logLevel = TolbaakenLogLevel.Debug)
        unregisterForLocationUpdates()
    }

    private fun onInactiveOwner() {
        synchronized(this) {
            if (isActive) {
                // only become inactive when all owners are at least stopped
                isActive = lifecycles.any { it.currentState.isAtLeast(Lifecycle.State.STARTED) }
                // With two started owners, stopping one leaves the other STARTED, so updates keep
                // running; only the last stop unregisters.
                if (!isActive) {
                    onInactive()
                }
            }
        }
    }

    private fun registerForLocationUpdates() {
        if (locationSubscription.hasSubscriptions()) return // prevent multiple subscriptions

        // switchMap drops the previous nearest-space stream whenever the map emits again.
        locationSubscription += mapObservable
            .switchMap { data ->
                data.nearestSpaces
                    .map { space -> mapToUserSpaceOnCenterOfHighlight(data, space) }
                    .doOnNext {
                        Tolbaaken.log("Nearest space is $it on thread ${Thread.currentThread().name}", logLevel = TolbaakenLogLevel.Debug)
                    }
                    .doOnError { Tolbaaken.log("Nearest space error", logLevel = TolbaakenLogLevel.Error) }
                    .distinctUntilChanged()
                    .retryWhen {
                        // Resubscribes to nearestSpaces 100 ms after each error, with no limit, so
                        // its errors never reach the outer chain.
                        it.delay(100, TimeUnit.MILLISECONDS)
                    }
            }
            .subscribeOn(Schedulers.computation())
            .doOnError { Tolbaaken.log("Error in registerForLocationUpdates() - location stops working", logLevel = TolbaakenLogLevel.Error) }
            .onErrorResumeNext(Observable.empty())
            .subscribe(
                {
                    // Each adjusted space goes into the relay, and userSpace filters out repeats.
                    userSpaceRelay.call(it)
                },
                {
                    Tolbaaken.log("Unhandled error", throwable = it, logLevel = TolbaakenLogLevel.Error)
                }
            )
    }

    private fun unregisterForLocationUpdates() {
        // clear unsubscribes and empties the composite but leaves it usable, so the
        // hasSubscriptions check lets a later start subscribe again.
        locationSubscription.clear()
    }

    val lastUserSpace: MapSpace?
        get() = userSpaceRelay.value

    fun observe(owner: LifecycleOwner) {
        Tolbaaken.log("Adding lifecycle from owner: $owner", logLevel = TolbaakenLogLevel.Debug)
        synchronized(this) {
            lifecycles.add(owner.lifecycle)
            // On adding, the lifecycle replays events up to its current state, so an owner that is
            // already started triggers ON_START at once.
            owner.lifecycle.addObserver(this)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> onActiveOwner()
            Lifecycle.Event.ON_STOP -> onInactiveOwner()
            // Every other event is ignored.
            Lifecycle.Event.ON_DESTROY -> onDestroyedOwner(source)
            else -> {}
        }
    }
}

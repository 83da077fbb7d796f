/*
 * Turns a destination name into an event that opens the map route to it. Map data is loaded on the
 * io scheduler, and the named space is then looked up on the main thread. That space is converted
 * into open-map parameters with the For You container as top view and wrapped in an OpenRoute
 * event.
 */
package nl.elviza.mmt.tours.browser.common.spaces

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.q42.movin_manager.MapData
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.map.OpenMapParamsForRoomFactory
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun getRouteToTargetObservable(
    movinDestination: String,
    mapDataSingle: Single<MapData>,
    tourLabels: HashMap<String, String>
): Observable<RouteToTargetViewEvent.OpenRoute> {
    return mapDataSingle
        .toObservable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map {
            it.spaceEntityForName(movinDestination)
        }
        .map { space ->
            if (space != null) {
                // A missing space and null parameters both fail the stream with the same
                // IllegalStateException. doOnError logs it before passing it on to the subscriber.
                return@map OpenMapParamsForRoomFactory(tourLabels)
                    .generateOpenMapParams(
                        space,
                        topViewId = BottomContainerItem.ForYouContainer.id
                    ) ?: throw IllegalStateException("targetSpace not found for $movinDestination")
            } else {
                throw IllegalStateException("targetSpace not found for $movinDestination")
            }
        }
        .map {
            RouteToTargetViewEvent.OpenRoute(it)
        }.doOnError { e ->
            Tolbaaken.log(
                e.message,
                throwable = e,
                logLevel = TolbaakenLogLevel.Error
            )
        }
}

/*
 * Serves the user route use cases by combining locally stored route data with remote route
 * lookups. Saved ids, created tours, progress and route id numbers go straight to the local
 * repository. Fetching routes goes through the remote repositories, and each outcome is wrapped in
 * a UserRouteResult keyed by route id.
 */
package nl.elviza.core.domain.tour.route

import nl.elviza.core.data.tour.editor.RouteEditorRepo
import nl.elviza.core.data.tour.route.LocalUserRouteRepo
import nl.elviza.core.data.tour.route.RemoteUserRouteRepo
import nl.elviza.core.data.tour.route.SavedUserRouteWithObjectNames
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourType
import nl.elviza.core.domain.UserSavedRoutesIds
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.core.services.json.UserRouteJson

import rx.Observable
import rx.Single

class UserRouteInteractor(
    private val remoteUserRouteRepo: RemoteUserRouteRepo,
    private val localUserRouteRepo: LocalUserRouteRepo, 
    private val remoteRouteEditorRepo: RouteEditorRepo
) : UserRouteUseCases {

    override fun getSavedRoutesIds(): UserSavedRoutesIds {
        return localUserRouteRepo.getSavedUserRoutesIds()
    }

    override fun putSavedRouteId(routeId: String) {
        localUserRouteRepo.putSavedRouteId(routeId)
    }

    override fun storeUserCreatedRoute(tour: Tour) {
        localUserRouteRepo.storeUserCreatedRoute(tour)
    }

    override fun getSavedUserCreatedRoutes(language: TourLanguage): Observable<MutableList<UserRouteResult>> {
        // Emits each saved route with its object names and requests one route per entry from the
        // editor repository. All results are gathered into one list, which is empty when nothing
        // is saved. flatMap merges the requests, so the list order need not match the saved order.
        return Observable.from(localUserRouteRepo.getSavedUserCreatedRoutesWithObjectNames())
            .flatMap { names: SavedUserRouteWithObjectNames ->
                remoteRouteEditorRepo.requestRouteFor(
                    language,
                    names.artObjects,
                    names.routeId
                ).toObservable()
            }
            .toList()
    }

    override fun getRoute(routeId: String, language: TourLanguage): Single<UserRouteResult> {
        // The fetched JSON is parsed into a Tour, and a null parse becomes an Error holding an
        // IllegalArgumentException. Any failure in fetching or mapping is turned into an Error
        // too, so callers get failures as values instead of a failed Single.
        return remoteUserRouteRepo.getRoute(routeId, language)
            .map { result: UserRouteJson ->
                Tour.fromUserRouteJson(
                    result
                )
            }
            .map { tour: Tour? ->
                if (tour != null) {
                    UserRouteResult.Success(routeId, tour)
                } else {
                    UserRouteResult.Error(
                        routeId,
                        IllegalArgumentException("Tour failed to parse")
                    )
                }
            }.onErrorResumeNext { throwable ->
                Single.just(
                    UserRouteResult.Error(routeId, throwable)
                )
            }
    }

    override fun setProgress(
        routeId: String,
        type: TourType,
        newProStopFrom1: Int
    ) {
        localUserRouteRepo.setProgress(routeId, type, newProStopFrom1)
    }

    override fun getProgress(
        routeId: String,
        type: TourType
    ): Int {
        // Progress is looked up by routeId only; type is not used here.
        return localUserRouteRepo.getProgress(routeId)
    }

    val lastRouteIdNumber: Int
        get() {
            return localUserRouteRepo.getLastRouteIdNumber()
        }

    override val newRouteIdNumber: Int
        get() {
            // One above the last stored number, so a last number of 4 gives 5. Reading it stores
            // nothing until storeNewUserCreatedRouteIdNumber is called.
            return lastRouteIdNumber + 1
        }

    override fun storeNewUserCreatedRouteIdNumber(
        newRouteIdNumber: Int
    ) {
        localUserRouteRepo.storeNewUserCreatedRouteIdNumber(newRouteIdNumber)
    }
}

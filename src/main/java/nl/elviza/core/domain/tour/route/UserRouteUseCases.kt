/*
 * Declares the operations on user routes: loading one route or all saved user-created routes in a
 * language, storing routes and saved route ids, reading and writing progress per route id and tour
 * type, and the number used for new route ids.
 */
package nl.elviza.core.domain.tour.route

import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourType
import nl.elviza.core.domain.UserSavedRoutesIds
import nl.elviza.core.services.json.TourLanguage
import rx.Observable
import rx.Single

interface UserRouteUseCases {

    fun getRoute(id: String, language: TourLanguage): Single<UserRouteResult>

    fun getSavedRoutesIds(): UserSavedRoutesIds

    fun getSavedUserCreatedRoutes(language: TourLanguage): Observable<MutableList<UserRouteResult>>

    fun storeUserCreatedRoute(route: Tour)

    fun putSavedRouteId(routeId: String)

    fun getProgress(id: String, type: TourType): Int

    fun setProgress(id: String, type: TourType, progress: Int)

    val newRouteIdNumber: Int

    fun storeNewUserCreatedRouteIdNumber(idNumber: Int)
}

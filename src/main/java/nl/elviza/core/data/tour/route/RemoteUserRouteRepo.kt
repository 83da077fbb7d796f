/*
 * Fetches one user route in a given language by passing the call straight to RouteApi.userRoute.
 */
package nl.elviza.core.data.tour.route

import nl.elviza.core.services.RouteApi
import nl.elviza.core.services.json.TourLanguage

class RemoteUserRouteRepo(private val api: RouteApi) {
    fun getRoute(routeId: String, language: TourLanguage) = api.userRoute(language, routeId)
}

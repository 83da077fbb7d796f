/*
 * Gets the current publication id, requests the route data for that id and language, then converts
 * the JSON response to a domain object.
 */
package nl.elviza.core.data.tour.find.route

import nl.elviza.core.di.Api
import nl.elviza.core.domain.FindYourRouteData
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.json.TourLanguage
import rx.Single

class FindYourRouteRepo
constructor(
        private val api: Api,
        private val rijksService: RijksService
)
{
    // A null id or null response makes the !! throw, so the Single fails.
    fun getFindYourRouteData(language: TourLanguage): Single<FindYourRouteData> = rijksService.currentPublicationId()
            .flatMap { api.findYourRoute(it!!, language) }
            .map { FindYourRouteData.fromJson(it!!) }
}

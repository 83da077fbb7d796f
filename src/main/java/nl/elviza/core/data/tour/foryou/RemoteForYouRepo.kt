/*
 * Loads the For You home data by resolving the current publication id, requesting that
 * publication's For You home in the given language and converting the JSON into a ForYouHome.
 */
package nl.elviza.core.data.tour.foryou

import nl.elviza.core.domain.ForYouHome
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.ToursApi
import nl.elviza.core.services.json.TourLanguage

import rx.Single

class RemoteForYouRepo(
    private val api: ToursApi,
    private val rijksService: RijksService
) : ForYouRepo {
    override fun getForYouHome(language: TourLanguage): Single<ForYouHome> {
        return rijksService.currentPublicationId()
            .flatMap { api.forYouHome(it, language) }
            .map { ForYouHome.fromJson(it) }
    }
}

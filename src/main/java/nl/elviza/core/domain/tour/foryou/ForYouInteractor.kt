/*
 * Serves the for-you home screen by delegating to the repository for the given language.
 */
package nl.elviza.core.domain.tour.foryou

import nl.elviza.core.data.tour.foryou.ForYouRepo
import nl.elviza.core.services.json.TourLanguage

class ForYouInteractor(private val remoteForYouRepo: ForYouRepo) : ForYouUseCases {

    override fun getForYouHome(language: TourLanguage) =
        remoteForYouRepo.getForYouHome(language)
}

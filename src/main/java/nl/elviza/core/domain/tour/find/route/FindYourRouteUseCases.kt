/*
 * Passes a tour language straight to the repository and returns its Single unchanged, with the
 * element type left as a star projection.
 */
package nl.elviza.core.domain.tour.find.route

import nl.elviza.core.data.tour.find.route.FindYourRouteRepo
import nl.elviza.core.services.json.TourLanguage

import rx.Single

class FindYourRouteUseCases(private val findYourRouteRepo: FindYourRouteRepo) {

    fun getFindYourRouteData(language: TourLanguage): Single<*> {
        return findYourRouteRepo.getFindYourRouteData(language)
    }
}

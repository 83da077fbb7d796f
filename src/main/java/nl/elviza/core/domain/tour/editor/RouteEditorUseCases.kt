/*
 * Forwards filter lookups and route requests for a tour language straight to the injected
 * repository, adding no logic of its own.
 */
package nl.elviza.core.domain.tour.editor

import nl.elviza.core.data.tour.editor.RouteEditorRepo
import nl.elviza.core.domain.ArtObjectId
import nl.elviza.core.services.json.TourLanguage

class RouteEditorUseCases(
    private val routeEditorRepo: RouteEditorRepo
) {

    fun getFilters(language: TourLanguage) =
        routeEditorRepo.getFilters(language)

    fun getFilterData(language: TourLanguage, filterKey: String) =
        routeEditorRepo.getFilterData(language, filterKey)

    /**
     * The art objects go to the repository in the order given, together with the title for the new
     * route.
     */
    fun requestRouteFor(language: TourLanguage, artObjects: List<ArtObjectId>, routeTitle: String) =
        routeEditorRepo.requestRouteFor(language, artObjects, routeTitle)

}

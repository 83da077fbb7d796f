/*
 * Maps the For You home JSON into curated route previews, an optional route editor banner and an
 * optional offer.
 */
package nl.elviza.core.domain

import nl.elviza.core.domain.tour.InAppOffer
import nl.elviza.core.services.json.foryou.ForYouHomeJson

data class ForYouHome(
    val curatedRoutes: List<TourPreview>,
    val routeEditorBanner: InAppOffer?,
    val offer: Offer?,
) {
    companion object {
        internal fun fromJson(json: ForYouHomeJson): ForYouHome {
            return ForYouHome(
                curatedRoutes = json.curatedRoutes?.mapNotNull {
                    it?.let { TourPreview.fromJson(it) }
                }.orEmpty(),
                routeEditorBanner = json.routeEditorBanner?.let { InAppOffer.fromJson(it) },
                offer = json.offer?.let { Offer.fromJson(it) },
            )
        }
    }
}

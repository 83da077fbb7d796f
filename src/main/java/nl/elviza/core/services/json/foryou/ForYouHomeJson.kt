/*
 * Holds the For You home payload: optional curated routes, an offer and a route editor banner.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonClass
import nl.elviza.core.services.json.OfferJson

@JsonClass(generateAdapter = true)
data class ForYouHomeJson(
    val curatedRoutes: List<TourPreviewJson>?,
    val offer: OfferJson?,
    val routeEditorBanner: InAppOfferJson?
)

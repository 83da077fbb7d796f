/*
 * Holds one tour as Moshi decodes it from JSON. Only guid is non-null; every other text, flag,
 * image list, section list, stage object and offer may be missing or null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass
import nl.elviza.core.services.json.foryou.InAppOfferJson

@JsonClass(generateAdapter = true)
data class TourItemJson(
    val guid: String,
    val title: String?,
    val author: String?,
    val subtitle: String?,
    val description: String?,
    val allowDiscoverMode: Boolean?,
    val duration: String?,
    val tourType: String?,
    val images: List<ImageJson?>?,
    val sections: List<TourSectionJson>?,
    val intro: TourIntroJson?,
    val start: TourStartJson?,
    val outro: TourOutroJson?,
    val offer: OfferJson?,
    val routeEditorBanner: InAppOfferJson?
)

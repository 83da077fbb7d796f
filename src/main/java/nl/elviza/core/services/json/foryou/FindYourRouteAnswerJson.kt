/*
 * One answer option, with a required id and text; the image, next question and route preview may
 * be null.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FindYourRouteAnswerJson(
    val id: String,
    val text: String,
    val imageUrl: String?,
    val nextQuestionId: String?,
    val routePreview: TourPreviewJson?,
)

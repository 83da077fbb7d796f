/*
 * JSON shape with eight nullable fields, one a nested ImageJson and the rest strings, handled by
 * TourIntroJsonJsonAdapter.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TourIntroJson(
        val mmtCode: String?,
        val title: String?,
        val shortTitle: String?,
        val description: String?,
        val image: ImageJson?,
        val audioUrl: String?,
        val videoUrl: String?,
        val transcription: String?
)

/*
 * Holds a tour's outro object as Moshi decodes it through a generated adapter; every text, media
 * and image field may be null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TourOutroJson(
    val mmtCode: String?,
    val title: String?,
    val shortTitle: String?,
    val description: String?,
    val image: ImageJson?,
    val audioUrl: String?,
    val videoUrl: String?,
    val transcription: String?
)

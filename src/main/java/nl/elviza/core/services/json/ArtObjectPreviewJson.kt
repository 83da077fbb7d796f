/*
 * Moshi model for an art object preview: a required preview type plus optional image, colour,
 * offset, size and crop details.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtObjectPreviewJson(
    val type: ArtObjectPreviewTypeJson,
    val imagePreviewBlob: String?,
    val fallbackColor: String?,
    val url: String?,
    val offsetPercentageX: Double?,
    val offsetPercentageY: Double?,
    val width: Int?,
    val height: Int?,
    val crop: CropInstructionJson?,
)

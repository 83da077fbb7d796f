/*
 * A sealed model for an image in one of two forms: a classic image with a URL, a size and optional
 * offset percentages, or a Micrio image given by id with optional crop and alt text. Making it
 * Serializable allows Java serialization.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
sealed class ImageJson : Serializable {
    @JsonClass(generateAdapter = true)
    data class ClassicImageJson(
        val offsetPercentageX: Double?,
        val offsetPercentageY: Double?,
        val width: Int,
        val height: Int,
        val url: String,
    ) : ImageJson()

    @JsonClass(generateAdapter = true)
    data class MicrioImageJson(
        val micrioId: String,
        val width: Int,
        val height: Int,
        val crop: MicrioCropJson?,
        val altText: String?,
    ) : ImageJson()
}

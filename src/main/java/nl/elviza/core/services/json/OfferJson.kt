/*
 * Holds an offer's optional title, subtitle, image and button fields for JSON mapping.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferJson(
    val title: String?,
    val subtitle: String?,
    val image: ImageJson.ClassicImageJson?,
    val buttonText: String?,
    val buttonMovinDestination: String?
)

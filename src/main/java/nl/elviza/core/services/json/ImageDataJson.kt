/*
 * Wraps the list of image levels, serialized by Moshi through ImageDataJsonJsonAdapter.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageDataJson(
    val levels: List<ImageLevelJson>,
)

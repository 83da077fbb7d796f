/*
 * Holds one search result item read by Moshi: objectNumber, title, preview and hasImage are
 * required, and the two captions may be null.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass
import nl.elviza.core.services.json.ArtObjectPreviewJson

@JsonClass(generateAdapter = true)
data class ArtObjectSearchResultJson(
    val objectNumber: String,
    val title: String,
    val shortCaption: String?,
    val websiteUrl: String?,
    val preview: ArtObjectPreviewJson,
    val hasImage: Boolean
)

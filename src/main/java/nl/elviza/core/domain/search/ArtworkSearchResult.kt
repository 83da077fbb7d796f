/*
 * Turns a search result from the JSON layer into a domain value, keeping it only when its preview
 * can be built.
 */
package nl.elviza.core.domain.search

import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.fromJson
import nl.elviza.core.services.json.search.ArtObjectSearchResultJson

data class ArtworkSearchResult(
        val objectNumber: String,
        val title: String,
        val shortCaption: String?,
        private val websiteUrl: String?,
        val preview: Preview,
        private val hasImage: Boolean
) {
    companion object {
        fun fromJson(json: ArtObjectSearchResultJson): ArtworkSearchResult? {
            // A preview that fails to convert drops the whole result, so callers get null rather
            // than an artwork without a preview.
            return Preview.fromJson(json.preview)?.let { preview ->
                ArtworkSearchResult(
                        json.objectNumber,
                        json.title,
                        json.shortCaption,
                        json.websiteUrl,
                        preview,
                        json.hasImage
                )
            }
        }
    }
}

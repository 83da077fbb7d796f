/*
 * Converts a collection search result from JSON into a domain value, rejecting it with a logged
 * error when its author or its image list is missing.
 */
package nl.elviza.core.domain.search

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import nl.elviza.core.domain.ArtSetAuthor
import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.fromJson
import nl.elviza.core.services.json.search.CollectionSearchResultJson

data class CollectionSearchResult(
        val setIdentifier: String,
        val title: String,
        val author: ArtSetAuthor,
        val images: List<Preview>
) {
    companion object {
        fun fromJson(json: CollectionSearchResultJson): CollectionSearchResult? {
            val author = ArtSetAuthor.fromJson(json.author)
            // A missing author makes the whole result null; the error is logged only when
            // Tolbaaken has a logger set.
            if (author == null) {
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "author is null. CollectionSearchResult creation failed", null,
                            TolbaakenLogLevel.Error)
                }
                return null
            }

            // A null image list fails the result, but single previews that fail to convert only
            // become null entries here.
            val images = json.images?.map { Preview.fromJson(it) }
            if (images == null) {
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "images is null. CollectionSearchResult creation failed", null,
                            TolbaakenLogLevel.Error)
                }
                return null
            }

            return CollectionSearchResult(
                    json.setIdentifier,
                    json.title,
                    author,
                    images.filterNotNull()
            )
        }
    }
}

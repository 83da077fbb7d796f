/*
 * Holds one collection search hit for Moshi; identifier, title and author are required, while
 * images may be null.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass
import nl.elviza.core.services.json.ArtObjectPreviewJson
import nl.elviza.core.services.json.AuthorJson

@JsonClass(generateAdapter = true)
data class CollectionSearchResultJson(
    val setIdentifier: String,
    val title: String,
    val images: List<ArtObjectPreviewJson>?,
    val author: AuthorJson,
)

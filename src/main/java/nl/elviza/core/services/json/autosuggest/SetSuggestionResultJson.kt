/*
 * A suggested set with identifier, title, author and preview images, all required and non-null.
 */
package nl.elviza.core.services.json.autosuggest

import com.squareup.moshi.JsonClass
import nl.elviza.core.services.json.ArtObjectPreviewJson
import nl.elviza.core.services.json.AuthorJson

@JsonClass(generateAdapter = true)
data class SetSuggestionResultJson(
    val setIdentifier: String,
    val title: String,
    val author: AuthorJson,
    val images: List<ArtObjectPreviewJson>
)

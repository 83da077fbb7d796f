/*
 * Top-level search response: a required results container under artObjects.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchArtObjectsResponse(
    val artObjects: SearchArtObjectsResponseResults
)

/*
 * Holds a search response's integer total and its list of results, mapped through Moshi.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchArtObjectsResponseResults(
    val total: Int,
    val results: List<ArtObjectSearchResultJson>,
)

/*
 * Collection search hits plus a total count, both required when decoding.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchCollectionsResponseResults(
    val total: Int,
    val results: List<CollectionSearchResultJson>,
)

/*
 * Top-level collection search response; its required collections object carries the total and the
 * hits.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchCollectionsResponse(
    val collections: SearchCollectionsResponseResults,
)

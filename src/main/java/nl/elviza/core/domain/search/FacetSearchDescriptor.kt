/*
 * Holds the data for a facet search: the chosen filters, the language, the target, the field set
 * and the paging, with defaults for the last four.
 */
package nl.elviza.core.domain.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FacetSearchDescriptor(
    val selectedFacets: List<SearchFacetFilter>,
    val language: String,
    val searchTarget: String = "Objects",
    val artObjectFields: String = "SearchApiView",
    val page: Int = 1,
    val pageSize: Int = 50
)

/*
 * Holds one facet field name with its selected values, and is Serializable.
 */
package nl.elviza.core.domain.search

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class SearchFacetFilter(val fieldname: String, val values: List<String>) : Serializable

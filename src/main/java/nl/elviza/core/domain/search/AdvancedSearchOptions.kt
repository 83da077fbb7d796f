/*
 * Pairs object and search criteria into one Moshi-serializable search options value.
 */
package nl.elviza.core.domain.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdvancedSearchOptions(
    val objectCriteria: ObjectCriteria,
    val searchCriteria: SearchCriteria
)

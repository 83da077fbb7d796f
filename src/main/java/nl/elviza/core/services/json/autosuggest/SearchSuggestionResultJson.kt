/*
 * One search suggestion: query text, field name, display name and hit count, all required.
 */
package nl.elviza.core.services.json.autosuggest

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchSuggestionResultJson(
    val query: String,
    val fieldName: String,
    val prettyName: String,
    val hits: Int
)

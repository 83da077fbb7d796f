/*
 * Auto-suggest reply holding both suggestion lists; neither list may be null.
 */
package nl.elviza.core.services.json.autosuggest

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AutoSuggestResponseJson(
    val searches: List<SearchSuggestionResultJson>,
    val collections: List<SetSuggestionResultJson>
)

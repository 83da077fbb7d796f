/*
 * Turns an autosuggest JSON response into query suggestions and set suggestions, converting each
 * entry through its own fromJson.
 */
package nl.elviza.core.domain.autosuggest

import nl.elviza.core.services.json.autosuggest.AutoSuggestResponseJson

class AutoSuggestResponse(
        val searches: List<SearchSuggestionResult>,
        val collections: List<SetSuggestionResult>
) {

    companion object {

        fun fromJson(json: AutoSuggestResponseJson): AutoSuggestResponse {

            // Each search entry maps one to one, and none are dropped.
            val searchSuggestions = json.searches.map { searchSuggestion ->
                SearchSuggestionResult.fromJson(searchSuggestion)
            }

            // Sets whose conversion gives null are dropped, so three JSON collections with one
            // missing author yield two results.
            val collectionSuggestions = json.collections
                    .map { searchSuggestion ->
                        SetSuggestionResult.fromJson(searchSuggestion)
                    }
                    .filterNotNull()

            return AutoSuggestResponse(searchSuggestions, collectionSuggestions)
        }
    }
}

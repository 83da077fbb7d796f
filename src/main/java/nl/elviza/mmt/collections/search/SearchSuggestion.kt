/*
 * Models each row of the search autosuggest list as one closed hierarchy: captioned section
 * headers, facet-search suggestions and art-set suggestions. The companion `from` factories turn
 * domain autosuggest results into these UI models, which the suggestions adapter then orders and
 * renders by subtype.
 */
package nl.elviza.mmt.collections.search

import nl.elviza.core.domain.ArtSetAuthor
import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.autosuggest.SearchSuggestionResult
import nl.elviza.core.domain.autosuggest.SetSuggestionResult

sealed class SearchSuggestion {
    /**
     * Abstract so that only the named subclasses below serve as headers, and the adapter can match
     * either kind with a single check on this type.
     */
    abstract class SuggestionsHeader(val caption: String) : SearchSuggestion()

    class FacetSearchSuggestion(
            val query: String,
            val facetField: String,
            val prettyName: String,
            val hits: Int) : SearchSuggestion() {

        companion object {
            /**
             * Maps the result one-to-one, with the result's field name ending up in facetField.
             */
            fun from(obj: SearchSuggestionResult): FacetSearchSuggestion =
                    FacetSearchSuggestion(obj.query, obj.fieldName, obj.prettyName, obj.hits)
        }
    }

    class SetSuggestion(
            val title: String,
            val author: String,
            val preview: Preview?,
            val artSetId: String) : SearchSuggestion() {

        companion object {
            /**
             * Reduces the author to display text: an Elviza author always gets the fixed label
             * below, and a User author gets their own name.
             */
            fun from(obj: SetSuggestionResult): SetSuggestion =
                    SetSuggestion(
                            obj.title,
                            when (val a = obj.author) {
                                is ArtSetAuthor.Elviza -> "RIJKSMSUSEUM"
                                is ArtSetAuthor.User -> a.name
                            },
                            obj.preview,
                            obj.setIdentifier)
        }
    }

    /**
     * Both header kinds carry only a caption and differ solely by type, so section headers can be
     * told apart without string comparison.
     */
    class SetSuggestionsHeader(caption: String) : SuggestionsHeader(caption)
    class SearchSuggestionsHeader(caption: String) : SuggestionsHeader(caption)
}

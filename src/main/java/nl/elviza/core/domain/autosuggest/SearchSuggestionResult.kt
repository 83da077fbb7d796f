/*
 * Holds one query suggestion with its field, display name and hit count. It is copied straight
 * from JSON and compares by value over all four fields.
 */
package nl.elviza.core.domain.autosuggest

import nl.elviza.core.services.json.autosuggest.SearchSuggestionResultJson

class SearchSuggestionResult(
        val query: String,
        val fieldName: String,
        val prettyName: String,
        val hits: Int
) {
    companion object {
        /**
         * Copies each field by name with no checks or defaults.
         */
        fun fromJson(json: SearchSuggestionResultJson): SearchSuggestionResult {
            return SearchSuggestionResult(
                    query = json.query,
                    fieldName = json.fieldName,
                    prettyName = json.prettyName,
                    hits = json.hits)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchSuggestionResult) return false

        if (query != other.query) return false
        if (fieldName != other.fieldName) return false
        if (prettyName != other.prettyName) return false
        if (hits != other.hits) return false

        return true
    }

    /**
     * Hashes the same four fields that equals compares, so equal suggestions always hash alike.
     * Each step multiplies the running result by 31 before adding the next field.
     */
    override fun hashCode(): Int {
        var result = query.hashCode()
        result = 31 * result + fieldName.hashCode()
        result = 31 * result + prettyName.hashCode()
        // Hits is added as its own int value, so two suggestions differing only by one hit differ
        // by one in hash.
        result = 31 * result + hits
        return result
    }

    override fun toString(): String {
        return "SearchSuggestionResult(query=$query, fieldName=$fieldName, prettyName=$prettyName, hits=$hits)"
    }
}

/*
 * Immutable value holding one text-search option, the literal-phrase flag, which Moshi can convert
 * to and from JSON through a generated adapter; equality, hashing and toString depend only on that
 * flag.
 */
package nl.elviza.core.domain.search;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class SearchCriteria {

    private final boolean useLiteralPhraseSearch;

    public SearchCriteria(boolean useLiteralPhraseSearch) {
        this.useLiteralPhraseSearch = useLiteralPhraseSearch;
    }

    public final boolean getUseLiteralPhraseSearch() {
        return useLiteralPhraseSearch;
    }

    /**
     * Instances compare by value rather than identity, so they can serve as map keys or be
     * compared after a JSON round trip.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof SearchCriteria)) {
            return false;
        }

        SearchCriteria searchCriteria = (SearchCriteria) o;
        return this.useLiteralPhraseSearch == searchCriteria.useLiteralPhraseSearch;
    }

    public int hashCode() {
        return Boolean.hashCode(useLiteralPhraseSearch);
    }

    public String toString() {
        return "SearchCriteria(useLiteralPhraseSearch=" + useLiteralPhraseSearch + ")";
    }
}

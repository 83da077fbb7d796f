/*
 * Single callback that receives the SearchResultItemViewState of a tapped search result.
 */
package nl.elviza.mmt.tours.goTo.result;

import nl.elviza.mmt.tours.goTo.result.vm.SearchResultItemViewState;

public interface SearchResultItemClickListener {
    void onSearchResultItemClicked(SearchResultItemViewState item);
}

/*
 * Chainable setters for a stop search-result model, each returning the builder; id_2 takes a
 * CharSequence key as the id.
 */
package nl.elviza.mmt.tours.goTo.result;

import nl.elviza.mmt.tours.goTo.result.vm.SearchResultStopItemViewState;

public interface SearchResultUIModelWithHolderBuilder {
  SearchResultUIModelWithHolderBuilder id_2(CharSequence key);

  SearchResultUIModelWithHolderBuilder item(SearchResultStopItemViewState item);

  SearchResultUIModelWithHolderBuilder itemClickListener(
      SearchResultItemClickListener itemClickListener);
}

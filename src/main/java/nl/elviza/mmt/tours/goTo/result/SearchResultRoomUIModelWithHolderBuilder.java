/*
 * Chainable setters for a room search-result model, each returning the builder; id_2 takes Number
 * keys as the model's id.
 */
package nl.elviza.mmt.tours.goTo.result;

import nl.elviza.mmt.tours.goTo.result.vm.SearchResultRoomViewState;

public interface SearchResultRoomUIModelWithHolderBuilder {
  SearchResultRoomUIModelWithHolderBuilder id_2(Number... keys);

  SearchResultRoomUIModelWithHolderBuilder item(SearchResultRoomViewState item);

  SearchResultRoomUIModelWithHolderBuilder itemClickListener(
      SearchResultItemClickListener itemClickListener);
}

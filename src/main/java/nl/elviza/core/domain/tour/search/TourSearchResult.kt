package nl.elviza.core.domain.tour.search

import nl.elviza.core.data.tour.search.SearchResultRoom

/**
 * A model describing the results from searching for text
 */
sealed class TourSearchResult(
    val query: String
) {

    /**
     * room may be null, so callers must handle stops without a room.
     */
    class Success(
        query: String,
        val stops: List<StopSearchResult>,
        val room: SearchResultRoom?
    ) : TourSearchResult(query)

    class Error(
        query: String,
        val throwable: Throwable
    ) : TourSearchResult(query)
}

/*
 * Models a search outcome. Both cases keep the query: Success holds the matched stops and a room
 * that may be null, and Error holds the cause.
 */
package nl.elviza.core.domain.tour.search

import nl.elviza.core.data.tour.search.SearchResultRoom
import nl.elviza.core.domain.Stop

/**
 * A model describing the results from searching for text
 */
sealed class TourSearchResult(
    val query: String
) {

    class Success(
        query: String,
        val stops: List<Stop>,
        val room: SearchResultRoom?
    ) : TourSearchResult(query)

    class Error(
        query: String,
        val throwable: Throwable
    ) : TourSearchResult(query)
}

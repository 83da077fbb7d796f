/*
 * Holds a search's matching room, if any, and its matched stops.
 */
package nl.elviza.core.data.tour.search

import nl.elviza.core.domain.Stop

data class SearchResult(val room: SearchResultRoom?, val stops: List<Stop>)

/*
 * One suspending search from a descriptor to a tour search result.
 */
package nl.elviza.core.domain.tour.search

import nl.elviza.core.domain.search.SearchDescriptor

interface TourSearchUseCases {
    suspend fun search(searchDescriptor: SearchDescriptor): TourSearchResult
}

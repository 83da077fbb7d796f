/*
 * Runs one search from its descriptor as a suspend call whose outcome is an ActionResult.
 */
package nl.elviza.core.data.tour.search

import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.domain.search.SearchDescriptor

interface TourSearchRepo {
    suspend fun search(descriptor: SearchDescriptor): ActionResult<SearchResult>
}

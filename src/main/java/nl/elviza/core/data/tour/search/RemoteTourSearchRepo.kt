/*
 * Runs a tour search through SearchApi and wraps the call as an ActionResult. On success, it turns
 * the response into a SearchResult.
 */
package nl.elviza.core.data.tour.search

import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.common.actionresult.map
import nl.elviza.core.common.actionresult.mapToActionResult
import nl.elviza.core.domain.Stop
import nl.elviza.core.domain.search.SearchDescriptor
import nl.elviza.core.services.SearchApi

class RemoteTourSearchRepo(private val api: SearchApi) : TourSearchRepo {

    override suspend fun search(descriptor: SearchDescriptor): ActionResult<SearchResult> {
        return mapToActionResult { api.tourSearch(descriptor.query, descriptor.language) }
            .map { json ->
                val stopsJson = json.artObjects.mapNotNull { artObject -> artObject.stop?.let { Stop.fromJson(it) } }

                // Keeps only the first returned room, or null when there is none. Art objects
                // without a stop were dropped above.
                SearchResult(room = SearchResultRoom.fromJson(json.rooms.firstOrNull()), stops = stopsJson)
            }
    }
}

/*
 * Result of a nearest-service lookup, holding either the space found or the error, both tagged
 * with the service searched for.
 */
package nl.elviza.core.domain.service

import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.MovinService

sealed class NearestServiceResponse(val movinService: MovinService) {
    class Success(
            movinService: MovinService,
            val nearestServiceSpace: MapSpace
    ) : NearestServiceResponse(movinService)

    class Error(
            movinService: MovinService,
            val throwable: Throwable
    ) : NearestServiceResponse(movinService)
}

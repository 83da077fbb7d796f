/*
 * Finds the map space nearest to a given service: it loads the map, picks a starting space, asks
 * the nearest-space use cases for the closest of the spaces named for that service, and wraps the
 * outcome with the service. Errors, including those from loading the map, are delivered as Error
 * responses rather than as stream errors.
 */
package nl.elviza.core.domain.service

import nl.q42.movin_manager.MapData
import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.MovinManager
import nl.q42.movin_manager.MovinService
import nl.elviza.core.domain.space.NearestSpaceResponse
import nl.elviza.core.domain.space.NearestSpaceUseCases

import rx.Single

class NearestServiceFinder(
        private val nearestSpaceUseCases: NearestSpaceUseCases,
        private val movinManager: MovinManager

) : NearestServiceUseCases {
    private fun getNearestSpaceForServiceLabel(
            service: MovinService,
            space: MapSpace?,
            data: MapData
    ): Single<NearestSpaceResponse> {
        // Without a given source space, routing starts from the middle atrium
        val fromSpace = space ?: data.middleAtrium
        // When neither a source space nor a middle atrium exists, no search is made and a
        // NoRouteFound response carries the reason instead.
        return fromSpace?.let { source ->
            nearestSpaceUseCases.getNearestSpace(
                    data,
                    source,
                    data.spaceEntitiesForName(service.movinName)
            )
        } ?: Single.just(NearestSpaceResponse.NoRouteFound(IllegalStateException("Empty source space")))
    }

    private fun mapToServiceResponse(service: MovinService, response: NearestSpaceResponse): NearestServiceResponse {
        return when (response) {
            is NearestSpaceResponse.Found -> NearestServiceResponse.Success(service, response.nearestSpace)
            is NearestSpaceResponse.NoRouteFound -> NearestServiceResponse.Error(service, response.throwable)
        }
    }

    /**
     * The requested service is passed through every step so each response can report which service
     * it concerns.
     */
    override fun getNearestService(movinService: MovinService, space: MapSpace?): Single<NearestServiceResponse> {
        return movinManager.rijksMap
                .flatMap { getNearestSpaceForServiceLabel(movinService, space, it) }
                .map { mapToServiceResponse(movinService, it) }
                .onErrorResumeNext { Single.just(NearestServiceResponse.Error(movinService, it)) }
    }

}

/*
 * Finds which of several target spaces has the shortest route from a start space. For each target
 * it takes the first result of the route calculation and keeps only its first route, dropping
 * targets without one. The remaining routes are gathered into a list, the shortest is picked and
 * turned into a response. Any error in the chain becomes NoRouteFound, so the Single never fails.
 */
package nl.elviza.core.domain.space

import nl.q42.movin_manager.MapData
import nl.q42.movin_manager.MapSpace
import nl.elviza.core.domain.RijksRoute
import nl.elviza.core.services.calculateRoute
import nl.elviza.core.services.getShortestRoute

import rx.Observable
import rx.Single
import rx.lang.kotlin.filterNotNull

/**
 * Implementation of [NearestSpaceUseCases]
 */
class NearestSpaceFinder : NearestSpaceUseCases {

    override fun getNearestSpace(mapData: MapData, fromSpace: MapSpace, toSpaces: List<MapSpace>): Single<NearestSpaceResponse> {
        return Observable.from(toSpaces)
                .flatMap { targetSpace ->
                    mapData.calculateRoute(fromSpace, targetSpace).first()
                            // Don't propagate null routes to the next stage.
                            .map { routes ->
                                routes.firstOrNull()
                            }.filterNotNull()
                }
                .toList()
                .map { routes ->
                    val shortestRoute = routes.getShortestRoute()
                    mapRouteToResponse(shortestRoute)
                }.toSingle()
                .onErrorResumeNext { e ->
                    Single.just(NearestSpaceResponse.NoRouteFound(e))
                }
    }

    /**
     * A missing route, or one without a target space, is reported as NoRouteFound rather than
     * thrown.
     */
    private fun mapRouteToResponse(route: RijksRoute?): NearestSpaceResponse {
        val targetSpace = route?.targetSpace
        return if (targetSpace == null) {
            val exception = IllegalStateException("Error: Found route is null")
            NearestSpaceResponse.NoRouteFound(exception)
        } else {
            NearestSpaceResponse.Found(targetSpace)
        }
    }
}

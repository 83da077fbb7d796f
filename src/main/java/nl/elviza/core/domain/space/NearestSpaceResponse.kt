/*
 * Result of a nearest-space lookup: either the space found, or the throwable explaining why none
 * was found.
 */
package nl.elviza.core.domain.space

import nl.q42.movin_manager.MapSpace

/**
 * Response model for NearestSpaceUseCases
 */
sealed class NearestSpaceResponse {
    data class Found(val nearestSpace: MapSpace) : NearestSpaceResponse()
    data class NoRouteFound(val throwable: Throwable) : NearestSpaceResponse()
}

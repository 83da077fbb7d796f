package nl.elviza.core.domain.tour.route

import nl.elviza.core.domain.Tour

/**
 * A model describing the result of fetching user routes...
 */
sealed class UserRouteResult(
    val userRouteId: String
) {

    class Success(
        userRouteId: String,
        val tour: Tour
    ) : UserRouteResult(userRouteId)

    /**
     * Keeps the route id so a failed load can still be matched to its request.
     */
    class Error(
        userRouteId: String,
        val throwable: Throwable
    ) : UserRouteResult(userRouteId)
}

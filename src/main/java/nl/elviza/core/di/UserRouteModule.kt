/*
 * Supplies the user route use cases together with two separate repositories for user routes, one
 * local and one remote.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.route.LocalUserRouteRepo
import nl.elviza.core.data.tour.route.RemoteUserRouteRepo
import nl.elviza.core.domain.tour.route.UserRouteUseCases

interface UserRouteModule {
    val localUserRouteRepo: LocalUserRouteRepo

    val remoteUserRouteRepo: RemoteUserRouteRepo

    val userRouteUseCases: UserRouteUseCases
}

/*
 * Supplies the find-your-route feature's remote repository and its use cases as read-only
 * properties.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.find.route.FindYourRouteRepo
import nl.elviza.core.domain.tour.find.route.FindYourRouteUseCases

interface FindYourRouteModule {
    val remoteFindYourRouteRepo: FindYourRouteRepo

    val findYourRouteUseCases: FindYourRouteUseCases
}

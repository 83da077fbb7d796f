/*
 * Builds the route-finding repository and its use cases on first access, and the use cases reuse
 * that same repository.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.find.route.FindYourRouteRepo
import nl.elviza.core.domain.tour.find.route.FindYourRouteUseCases
import nl.elviza.core.services.RijksService

class FindYourRouteModuleImpl
/**
 * ApiModule and RijksService members are forwarded to the given module and service.
 */
constructor(
        apiModule: ApiModule,
        servicesModule: ServicesModule
) : FindYourRouteModule, ApiModule by apiModule, RijksService by servicesModule.rijksService
{
    override val remoteFindYourRouteRepo: FindYourRouteRepo by lazy { FindYourRouteRepo(apiModule.api, servicesModule.rijksService) }
    override val findYourRouteUseCases: FindYourRouteUseCases by lazy { FindYourRouteUseCases(remoteFindYourRouteRepo) }
}

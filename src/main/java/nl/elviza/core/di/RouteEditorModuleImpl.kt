/*
 * Lazily builds the route editor repo and its use cases, and delegates ApiModule and RijksService
 * members, the latter to servicesModule.rijksService.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.editor.RouteEditorRepo
import nl.elviza.core.domain.tour.editor.RouteEditorUseCases
import nl.elviza.core.services.RijksService

/**
 * The delegation expression servicesModule.rijksService is evaluated once, at construction, apart
 * from the read inside the repo lazy.
 */
class RouteEditorModuleImpl(
    apiModule: ApiModule,
    servicesModule: ServicesModule
) : RouteEditorModule, ApiModule by apiModule, RijksService by servicesModule.rijksService {

    override val remoteRouteEditorRepo by lazy {
        RouteEditorRepo(
            api = apiModule.api,
            rijksService = servicesModule.rijksService
        )
    }

    /**
     * Wraps the same repo instance that remoteRouteEditorRepo exposes.
     */
    override val routeEditorUseCases: RouteEditorUseCases  by lazy {
        RouteEditorUseCases(
            routeEditorRepo = remoteRouteEditorRepo
        )
    }
}

/*
 * Builds the user route interactor from three repositories: a remote one over the API, a local one
 * over persistentService, and a route editor repository passed in from outside. Every property is
 * lazy, so the first access to userRouteUseCases also creates both user route repositories.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.editor.RouteEditorRepo
import nl.elviza.core.data.tour.route.LocalUserRouteRepo
import nl.elviza.core.data.tour.route.RemoteUserRouteRepo
import nl.elviza.core.domain.tour.route.UserRouteInteractor

class UserRouteModuleImpl(
    apiModule: ApiModule,
    appModule: AppModule,
    remoteRouteEditorRepo: RouteEditorRepo,
) : UserRouteModule,
    AppModule by appModule,
    ApiModule by apiModule {

    override val userRouteUseCases: UserRouteInteractor by lazy {
        UserRouteInteractor(
            remoteUserRouteRepo = remoteUserRouteRepo,
            localUserRouteRepo = localUserRouteRepo,
            remoteRouteEditorRepo = remoteRouteEditorRepo,
        )
    }

    override val remoteUserRouteRepo: RemoteUserRouteRepo by lazy {
        RemoteUserRouteRepo(apiModule.api)
    }

    override val localUserRouteRepo: LocalUserRouteRepo by lazy {
        // persistentService is not declared in this class; it resolves through the implemented or
        // delegated interfaces.
        LocalUserRouteRepo(persistentService)
    }
}

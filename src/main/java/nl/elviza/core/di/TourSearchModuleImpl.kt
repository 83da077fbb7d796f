/*
 * Wires up tour search: a remote repository built on the API module's api, and an interactor that
 * wraps that repository, both made lazily on first use and then reused.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.search.RemoteTourSearchRepo
import nl.elviza.core.domain.tour.search.TourSearchInteractor

class TourSearchModuleImpl(
    apiModule: ApiModule,
    appModule: AppModule,
    servicesModule: ServicesModule,
) : TourSearchModule,
    AppModule by appModule,
    ApiModule by apiModule {

    override val remoteTourSearchRepo: RemoteTourSearchRepo by lazy {
        RemoteTourSearchRepo(apiModule.api)
    }

    override val tourSearchUseCases: TourSearchInteractor by lazy {
        TourSearchInteractor(
            remoteTourSearchRepo = remoteTourSearchRepo,
        )
    }
}

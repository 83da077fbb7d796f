/*
 * Builds the for-you feature lazily, and passes ApiModule and RijksService members on to the given
 * instances through Kotlin interface delegation.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.foryou.RemoteForYouRepo
import nl.elviza.core.domain.tour.foryou.ForYouInteractor
import nl.elviza.core.services.RijksService

class ForYouModuleImpl(
    apiModule: ApiModule,
    rijksService: RijksService,
) : ForYouModule, ApiModule by apiModule, RijksService by rijksService {
    override val remoteForYouRepo by lazy {
        RemoteForYouRepo(
            api = apiModule.api,
            rijksService = rijksService
        )
    }

    /**
     * The first access also creates remoteForYouRepo, so the interactor and the exposed repo are
     * one instance.
     */
    override val forYouUseCases: ForYouInteractor by lazy {
        ForYouInteractor(
            remoteForYouRepo = remoteForYouRepo
        )
    }
}

/*
 * Builds the maps chain lazily in dependency order: the remote data source from the api, the repo
 * over that source, then MapsInteractor, which joins the repo with RijksService.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.maps.MapsRemoteDataSource
import nl.elviza.core.data.tour.maps.MapsRepoImpl
import nl.elviza.core.domain.tour.maps.MapsInteractor
import nl.elviza.core.services.RijksService

class MapsModuleImpl(
    apiModule: ApiModule,
    rijksService: RijksService
) : MapsModule {

    /**
     * Being private, the data source is reached only through mapsRepo.
     */
    private val mapsRemoteDataSource by lazy {
        MapsRemoteDataSource(apiModule.api)
    }

    override val mapsRepo by lazy {
        MapsRepoImpl(mapsRemoteDataSource)
    }

    override val mapsUseCases by lazy {
        MapsInteractor(
            mapsRepo = mapsRepo,
            rijksService = rijksService
        )
    }
}

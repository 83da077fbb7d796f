/*
 * Runs a tour text search on the IO dispatcher and turns the repository's ActionResult into a
 * TourSearchResult tagged with the query. A success carries the found stops and optional room, and
 * a repository error carries its exception. Any other result type or thrown exception is logged
 * when a logger is set and returned as an Error, so failures come back as values instead of being
 * thrown.
 */
package nl.elviza.core.domain.tour.search

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.data.tour.search.TourSearchRepo
import nl.elviza.core.domain.search.SearchDescriptor

/**
 * Implementation of the search use cases for tours.
 *
 * Results may return a *room* and a selection of *stops*.
 */
class TourSearchInteractor(
    private val remoteTourSearchRepo: TourSearchRepo
) : TourSearchUseCases {

    override suspend fun search(descriptor: SearchDescriptor): TourSearchResult =
        withContext(Dispatchers.IO) {
            // The try covers the repository call as well as the mapping, so an exception from
            // either one ends in the catch branch.
            try {
                when (val action = remoteTourSearchRepo.search(descriptor)) {
                    is ActionResult.Success -> {
                        val result = action.result
                        TourSearchResult.Success(
                            descriptor.query,
                            result.stops,
                            result.room
                        )
                    }
                    is ActionResult.Error -> TourSearchResult.Error(
                        descriptor.query,
                        action.exception
                    )
                    else -> {
                        // Logging happens only when a logger is configured; the Error is returned
                        // either way.
                        val logger = Tolbaaken.logger
                        if (logger != null) {
                            Tolbaaken.log(
                                logger,
                                null,
                                "Unexpected resuult type when handling tour search result. $action",
                                null,
                                TolbaakenLogLevel.Error
                            )
                        }
                        TourSearchResult.Error(
                            descriptor.query,
                            IllegalStateException("Unexpected error")
                        )
                    }
                }
            } catch (e: Exception) {
                val logger = Tolbaaken.logger
                if (logger != null) {
                    Tolbaaken.log(
                        logger,
                        null,
                        "Error when handling tour search result: $e",
                        null,
                        TolbaakenLogLevel.Error
                    )
                }
                // The caught exception is returned unchanged, so the caller keeps its type.
                TourSearchResult.Error(descriptor.query, e)
            }
        }


}

/*
 * Loads route-editor filters and filter data and requests user-built routes from the API,
 * returning each result as an Rx Single. The filter calls first resolve the current publication id
 * and then pass it to the API. Route requests need no publication id. They turn every failure into
 * a UserRouteResult.Error value instead of an error signal.
 */
package nl.elviza.core.data.tour.editor

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import nl.elviza.core.di.Api
import nl.elviza.core.domain.RouteEditorFilter
import nl.elviza.core.domain.RouteEditorFilterData
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.tour.route.UserRouteResult
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.json.ArtObjectNumbersForRouteGeneration
import nl.elviza.core.services.json.TourLanguage

import rx.Single

class RouteEditorRepo(
    private val api: Api,
    private val rijksService: RijksService,
) {
    fun getFilters(language: TourLanguage): Single<List<RouteEditorFilter>> =
        rijksService.currentPublicationId()
            .flatMap { api.routeEditorFilters(it, language) }
            .map { it.filters.map { filter -> RouteEditorFilter.fromJson(filter) } }

    fun getFilterData(language: TourLanguage, filterKey: String): Single<RouteEditorFilterData> =
        rijksService.currentPublicationId()
            .flatMap { api.routeEditorFilterData(it, filterKey, language) }
            .map { RouteEditorFilterData.fromJson(it) }

    /**
     * The art object numbers are sent sorted, so the same set given in any order produces the same
     * request body.
     */
    fun requestRouteFor(
        language: TourLanguage,
        artObjects: List<String>,
        routeTitle: String,
    ): Single<UserRouteResult> = api
        .artObjects(language, ArtObjectNumbersForRouteGeneration(artObjects.sorted()))
        .map { Tour.fromUserRouteJson(it, routeTitle, routeTitle) }
        .map { it: Tour? ->
            if (it == null) {
                // A Tour that fails to parse into null is logged and becomes an Error result
                // carrying routeTitle, and the stream does not fail.
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Tour failed to parse from ", null, TolbaakenLogLevel.Error)
                }
                return@map UserRouteResult.Error(routeTitle, IllegalArgumentException("Tour failed to parse for artObjects route response"))
            }
            UserRouteResult.Success(it.id, it)
        }
        .onErrorResumeNext {  error: Throwable ->
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "Failed to request route for art objects", error, TolbaakenLogLevel.Error)
            }
            // Request failures and exceptions thrown while mapping, including those from
            // fromUserRouteJson, end here as an Error result, so subscribers receive a value
            // rather than an error.
            Single.just(UserRouteResult.Error(routeTitle, error))
        }
}

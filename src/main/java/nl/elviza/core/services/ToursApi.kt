/*
 * Retrofit interface for the tours content, made up entirely of GET requests for JSON files. The
 * publication call takes the project name and API version. Every other path sits under versions/
 * and a publicationId, and all of them except routingextras also carry a lang segment filled from
 * TourLanguage.
 */
package nl.elviza.core.services

import com.haroldadmin.cnradapter.NetworkResponse
import nl.elviza.core.common.actionresult.ApiErrorResponse
import nl.elviza.core.services.json.AllRijksStopsJson
import nl.elviza.core.services.json.PublicationJson
import nl.elviza.core.services.json.RouteEditorFilterDataJson
import nl.elviza.core.services.json.RouteEditorFiltersJson
import nl.elviza.core.services.json.RoutingExtrasJson
import nl.elviza.core.services.json.TourHomeJson
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.core.services.json.TourStopsJson
import nl.elviza.core.services.json.foryou.FindYourRouteJson
import nl.elviza.core.services.json.foryou.ForYouHomeJson
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Single

interface ToursApi {
    /**
     * Path segments are joined by a hyphen, so projectName "tours" with apiVersion "3" requests
     * tours-3.json.
     */
    @GET("{content}-{apiVersion}.json")
    fun publication(@Path("content") projectName: String, @Path("apiVersion") apiVersion: String): Single<PublicationJson>

    @GET("versions/{publicationId}/foryou_{lang}.json")
    fun forYouHome(@Path("publicationId") publicationId: String, @Path("lang") tourLanguage: TourLanguage): Single<ForYouHomeJson>

    @GET("versions/{publicationId}/findyourroute_{lang}.json")
    fun findYourRoute(@Path("publicationId") publicationId: String, @Path("lang") tourLanguage: TourLanguage): Single<FindYourRouteJson>

    /**
     * The only file under versions/ that has no language segment.
     */
    @GET("versions/{publicationId}/routingextras.json")
    fun routingExtras(@Path("publicationId") publicationId: String): Single<RoutingExtrasJson>

    /**
     * Suspending calls return a NetworkResponse holding either the body or an ApiErrorResponse,
     * instead of an Rx Single.
     */
    @GET("versions/{publicationId}/{content}/tours_{lang}.json")
    suspend fun tourHome(@Path("publicationId") publicationId: String, @Path("content") projectName: String, @Path("lang") language: TourLanguage): NetworkResponse<TourHomeJson, ApiErrorResponse>

    @GET("versions/{publicationId}/{content}/stops_{lang}.json")
    suspend fun tourStops(@Path("publicationId") publicationId: String, @Path("content") projectName: String, @Path("lang") language: TourLanguage): NetworkResponse<TourStopsJson, ApiErrorResponse>

    /**
     * key and language together form the file name filters/{key}_{lang}.json, so each filter has
     * its own file next to the all_{lang}.json fetched by routeEditorFilters.
     */
    @GET("versions/{publicationId}/filters/{key}_{lang}.json")
    fun routeEditorFilterData(@Path("publicationId") publicationId: String, @Path("key") key: String, @Path("lang") tourLanguage: TourLanguage): Single<RouteEditorFilterDataJson>

    @GET("versions/{publicationId}/filters/all_{lang}.json")
    fun routeEditorFilters(@Path("publicationId") publicationId: String, @Path("lang") tourLanguage: TourLanguage): Single<RouteEditorFiltersJson>

    @GET("versions/{publicationId}/all_stops_{lang}.json")
    suspend fun allStops(@Path("publicationId") publicationId: String, @Path("lang") tourLanguage: TourLanguage): NetworkResponse<AllRijksStopsJson, ApiErrorResponse>
}

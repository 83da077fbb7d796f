/*
 * Declares the Retrofit endpoints for tours, search, routes and maps in one interface that extends
 * the four service interfaces. One generated client therefore serves all of them. Most paths are
 * relative to the base URL and embed a publication id and a language, while the map calls take a
 * whole address through @Url. Single calls report failures through Rx errors. Suspend calls return
 * a NetworkResponse holding either the parsed body or an ApiErrorResponse.
 */
package nl.elviza.core.di

import com.haroldadmin.cnradapter.NetworkResponse
import com.jillesvangurp.geojson.FeatureCollection
import nl.elviza.core.common.actionresult.ApiErrorResponse
import nl.elviza.core.services.MapsApi
import nl.elviza.core.services.RouteApi
import nl.elviza.core.services.SearchApi
import nl.elviza.core.services.ToursApi
import nl.elviza.core.services.json.AllRijksStopsJson
import nl.elviza.core.services.json.ArtObjectNumbersForRouteGeneration
import nl.elviza.core.services.json.PublicationJson
import nl.elviza.core.services.json.RouteEditorFilterDataJson
import nl.elviza.core.services.json.RouteEditorFiltersJson
import nl.elviza.core.services.json.TourHomeJson
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.core.services.json.TourStopsJson
import nl.elviza.core.services.json.UserRouteJson
import nl.elviza.core.services.json.foryou.FindYourRouteJson
import nl.elviza.core.services.json.foryou.ForYouHomeJson
import nl.elviza.core.services.json.maps.MapStyleDTO
import nl.elviza.core.services.json.maps.NavigationDTO
import nl.elviza.core.services.json.maps.RoomDTO
import nl.elviza.core.services.json.search.TourSearchResponse
import okhttp3.Cache
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import rx.Single

/**
 * Retrofit interface; methods taking Continuation are suspend calls, and those returning Single
 * need an RxJava call adapter.
 */
interface Api : ToursApi, SearchApi, RouteApi, MapsApi {
    /**
     * A plain property rather than an endpoint: the OkHttp Cache objects the implementation
     * exposes.
     */
    val caches: List<Cache>

    /**
     * Example: content "tours" and apiVersion "3" request tours-3.json relative to the base URL.
     */
    @GET("{content}-{apiVersion}.json")
    override fun publication(@Path("content") projectName: String, @Path("apiVersion") apiVersion: String): Single<PublicationJson>

    /**
     * Path values are URL-encoded, and TourLanguage fills {lang} through its string conversion.
     */
    @GET("versions/{publicationId}/all_stops_{lang}.json")
    override suspend fun allStops(@Path("publicationId") publicationId: String, @Path("lang") tourLanguage: TourLanguage): NetworkResponse<AllRijksStopsJson, ApiErrorResponse>

    /**
     * Example: publication "p1" with a language whose string form is "en" requests
     * versions/p1/foryou_en.json.
     */
    @GET("versions/{publicationId}/foryou_{lang}.json")
    override fun forYouHome(@Path("publicationId") publicationId: String, @Path("lang") tourLanguage: TourLanguage): Single<ForYouHomeJson>

    /**
     * Same versioned layout as forYouHome, ending in findyourroute_{lang}.json instead.
     */
    @GET("versions/{publicationId}/findyourroute_{lang}.json")
    override fun findYourRoute(@Path("publicationId") publicationId: String, @Path("lang") tourLanguage: TourLanguage): Single<FindYourRouteJson>

    /**
     * Unlike the versioned files, this path has no publication prefix.
     */
    @GET("{lang}/{routeId}")
    override fun userRoute(@Path("lang") language: TourLanguage, @Path("routeId") routeId: String): Single<UserRouteJson>

    /**
     * Adds the content segment between publication and file, e.g. versions/p1/tours/tours_en.json,
     * and returns a NetworkResponse instead of a Single.
     */
    @GET("versions/{publicationId}/{content}/tours_{lang}.json")
    override suspend fun tourHome(@Path("publicationId") publicationId: String, @Path("content") projectName: String, @Path("lang") language: TourLanguage): NetworkResponse<TourHomeJson, ApiErrorResponse>

    /**
     * The only POST here: the art object numbers go as the request body, and the reply is parsed
     * as a UserRouteJson.
     */
    @POST("artobjects/{lang}")
    override fun artObjects(@Path("lang") language: TourLanguage, @Body artObjectNumbers: ArtObjectNumbersForRouteGeneration): Single<UserRouteJson>

    /**
     * Same path shape as tourHome, ending in stops_{lang}.json.
     */
    @GET("versions/{publicationId}/{content}/stops_{lang}.json")
    override suspend fun tourStops(@Path("publicationId") publicationId: String, @Path("content") projectName: String, @Path("lang") language: TourLanguage): NetworkResponse<TourStopsJson, ApiErrorResponse>

    /**
     * routeEditorFilterData uses the same path with its key where this one has "all", i.e.
     * filters/{key}_{lang}.json.
     */
    @GET("versions/{publicationId}/filters/all_{lang}.json")
    override fun routeEditorFilters(@Path("publicationId") publicationId: String, @Path("lang") tourLanguage: TourLanguage): Single<RouteEditorFiltersJson>

    @GET("versions/{publicationId}/filters/{key}_{lang}.json")
    override fun routeEditorFilterData(@Path("publicationId") publicationId: String, @Path("key") key: String, @Path("lang") tourLanguage: TourLanguage): Single<RouteEditorFilterDataJson>

    /**
     * The query parameter names are sent with exactly this capitalisation.
     */
    @GET("app/search")
    override suspend fun tourSearch(@Query("Query") query: String, @Query("Language") language: String, @Query("IncludeStops") includeStops: Boolean): NetworkResponse<TourSearchResponse, ApiErrorResponse>

    @GET
    override suspend fun fetchMapFeatures(@Url url: String): NetworkResponse<FeatureCollection, ApiErrorResponse>

    @GET
    override suspend fun fetchMapStyling(@Url url: String): NetworkResponse<MapStyleDTO, ApiErrorResponse>

    /**
     * The rooms body is parsed as a JSON array of RoomDTO.
     */
    @GET
    override suspend fun fetchRooms(@Url url: String): NetworkResponse<List<RoomDTO>, ApiErrorResponse>

    @GET
    override suspend fun fetchNavigationNodes(@Url url: String): NetworkResponse<NavigationDTO, ApiErrorResponse>
}

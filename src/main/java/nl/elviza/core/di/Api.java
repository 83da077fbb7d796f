package nl.elviza.core.di;

import java.util.List;

import kotlin.coroutines.Continuation;

import nl.elviza.core.services.MapsApi;
import nl.elviza.core.services.RouteApi;
import nl.elviza.core.services.SearchApi;
import nl.elviza.core.services.ToursApi;
import nl.elviza.core.services.json.ArtObjectNumbersForRouteGeneration;
import nl.elviza.core.services.json.TourLanguage;

import okhttp3.Cache;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Single;

/**
 * Retrofit interface; methods taking Continuation are suspend calls, and those returning Single
 * need an RxJava call adapter.
 */
public interface Api extends ToursApi, SearchApi, RouteApi, MapsApi {
    List<Cache> getCaches();

    /**
     * Example: content "tours" and apiVersion "3" request tours-3.json relative to the base URL.
     */
    @Override
    @GET("{content}-{apiVersion}.json")
    Single publication(@Path("content") String content, @Path("apiVersion") String apiVersion);

    /**
     * Path values are URL-encoded, and TourLanguage fills {lang} through its string conversion.
     */
    @Override
    @GET("versions/{publicationId}/all_stops_{lang}.json")
    Object allStops(@Path("publicationId") String publicationId, @Path("lang") TourLanguage lang, Continuation continuation);

    @Override
    @GET("versions/{publicationId}/foryou_{lang}.json")
    Single forYouHome(@Path("publicationId") String publicationId, @Path("lang") TourLanguage lang);

    /**
     * Unlike the versioned files, this path has no publication prefix.
     */
    @Override
    @GET("{lang}/{routeId}")
    Single userRoute(@Path("lang") TourLanguage lang, @Path("routeId") String routeId);

    @Override
    @GET("versions/{publicationId}/{content}/tours_{lang}.json")
    Object tourHome(@Path("publicationId") String publicationId, @Path("content") String content, @Path("lang") TourLanguage lang, Continuation continuation);

    @Override
    @POST("artobjects/{lang}")
    Single artObjects(@Path("lang") TourLanguage lang, @Body ArtObjectNumbersForRouteGeneration body);

    @Override
    @GET("versions/{publicationId}/{content}/stops_{lang}.json")
    Object tourStops(@Path("publicationId") String publicationId, @Path("content") String content, @Path("lang") TourLanguage lang, Continuation continuation);

    @Override
    @GET("versions/{publicationId}/filters/all_{lang}.json")
    Single routeEditorFilters(@Path("publicationId") String publicationId, @Path("lang") TourLanguage lang);

    @Override
    @GET("versions/{publicationId}/filters/{key}_{lang}.json")
    Single routeEditorFilterData(@Path("publicationId") String publicationId, @Path("key") String key, @Path("lang") TourLanguage lang);

    /**
     * The query parameter names are sent with exactly this capitalisation.
     */
    @Override
    @GET("app/search")
    Object tourSearch(@Query("Query") String query, @Query("Language") String language, @Query("IncludeStops") boolean includeStops, Continuation continuation);

    @Override
    @GET
    Object fetchMapFeatures(@Url String url, Continuation continuation);

    @Override
    @GET
    Object fetchMapStyling(@Url String url, Continuation continuation);

    @Override
    @GET
    Object fetchRooms(@Url String url, Continuation continuation);

    @Override
    @GET
    Object fetchNavigationNodes(@Url String url, Continuation continuation);
}

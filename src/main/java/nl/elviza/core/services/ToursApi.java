package nl.elviza.core.services;

import com.haroldadmin.cnradapter.NetworkResponse;

import kotlin.coroutines.Continuation;

import nl.elviza.core.common.actionresult.ApiErrorResponse;
import nl.elviza.core.services.json.AllRijksStopsJson;
import nl.elviza.core.services.json.PublicationJson;
import nl.elviza.core.services.json.RouteEditorFilterDataJson;
import nl.elviza.core.services.json.RouteEditorFiltersJson;
import nl.elviza.core.services.json.TourHomeJson;
import nl.elviza.core.services.json.TourLanguage;
import nl.elviza.core.services.json.TourStopsJson;
import nl.elviza.core.services.json.foryou.ForYouHomeJson;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Single;

public interface ToursApi {
    /**
     * The file name is content and apiVersion joined by a hyphen. For example, content "tours"
     * with apiVersion "2" gives tours-2.json.
     */
    @GET("{content}-{apiVersion}.json")
    Single<PublicationJson> publication(@Path("content") String content, @Path("apiVersion") String apiVersion);

    /**
     * Every other file lives under versions/{publicationId}, so a publication id must be known
     * first.
     */
    @GET("versions/{publicationId}/foryou_{lang}.json")
    Single<ForYouHomeJson> forYouHome(@Path("publicationId") String publicationId, @Path("lang") TourLanguage tourLanguage);

    /**
     * Suspending calls return failures inside NetworkResponse, while the Single calls report them
     * through onError.
     */
    @GET("versions/{publicationId}/{content}/tours_{lang}.json")
    Object tourHome(@Path("publicationId") String publicationId, @Path("content") String content, @Path("lang") TourLanguage tourLanguage, Continuation<? super NetworkResponse<TourHomeJson, ApiErrorResponse>> continuation);

    @GET("versions/{publicationId}/{content}/stops_{lang}.json")
    Object tourStops(@Path("publicationId") String publicationId, @Path("content") String content, @Path("lang") TourLanguage tourLanguage, Continuation<? super NetworkResponse<TourStopsJson, ApiErrorResponse>> continuation);

    /**
     * The file name is the key and the language joined by an underscore. A key of "all" asks for
     * the same file as routeEditorFilters.
     */
    @GET("versions/{publicationId}/filters/{key}_{lang}.json")
    Single<RouteEditorFilterDataJson> routeEditorFilterData(@Path("publicationId") String publicationId, @Path("key") String key, @Path("lang") TourLanguage tourLanguage);

    @GET("versions/{publicationId}/filters/all_{lang}.json")
    Single<RouteEditorFiltersJson> routeEditorFilters(@Path("publicationId") String publicationId, @Path("lang") TourLanguage tourLanguage);

    @GET("versions/{publicationId}/all_stops_{lang}.json")
    Object allStops(@Path("publicationId") String publicationId, @Path("lang") TourLanguage tourLanguage, Continuation<? super NetworkResponse<AllRijksStopsJson, ApiErrorResponse>> continuation);
}

/*
 * Retrofit endpoints that resolve against the client's base URL and return a single UserRouteJson.
 * The first fetches a route by language and route id. The second posts art object numbers as the
 * request body. Path values go through Retrofit's string conversion, which defaults to toString().
 */
package nl.elviza.core.services;

import nl.elviza.core.services.json.ArtObjectNumbersForRouteGeneration;
import nl.elviza.core.services.json.TourLanguage;
import nl.elviza.core.services.json.UserRouteJson;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Single;

public interface RouteApi {

    @GET("{lang}/{routeId}")
    Single<UserRouteJson> userRoute(@Path("lang") TourLanguage language, @Path("routeId") String routeId);

    @POST("artobjects/{lang}")
    Single<UserRouteJson> artObjects(@Path("lang") TourLanguage language, @Body ArtObjectNumbersForRouteGeneration artObjectNumbers);
}

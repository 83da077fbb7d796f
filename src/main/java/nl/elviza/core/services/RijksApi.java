/*
 * Declares the read-only Retrofit endpoints of the collection service, and Retrofit generates the
 * implementation. Each call becomes a GET whose relative path is resolved against the client's
 * base URL. Every call carries the given Authorization header, and all calls except tiles carry a
 * language path segment. The response body is converted into the declared JSON type and delivered
 * as an rx Single that emits one value or one error.
 */
package nl.elviza.core.services;

import nl.elviza.core.services.json.ArtObjectJson;
import nl.elviza.core.services.json.ArtSetJson;
import nl.elviza.core.services.json.ArtStreamJson;
import nl.elviza.core.services.json.CollectionLanguage;
import nl.elviza.core.services.json.ImageDataJson;
import nl.elviza.core.services.json.UserInfoJson;
import nl.elviza.core.services.json.autosuggest.AutoSuggestResponseJson;
import nl.elviza.core.services.json.search.SearchArtObjectsResponse;
import nl.elviza.core.services.json.search.SearchCollectionsResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Single;

public interface RijksApi {
    /**
     * Path arguments are converted to text and URL-encoded, so CollectionLanguage.en with object
     * number abc gives the path en/artobject/abc; a null path argument makes Retrofit throw before
     * any request is sent.
     */
    @GET("{lang}/artobject/{objectNumber}")
    Single<ArtObjectJson> artObject(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage, @Path("objectNumber") String objectNumber);

    @GET("{lang}/set/{setIdentifier}")
    Single<ArtSetJson> artSet(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage, @Path("setIdentifier") String setIdentifier);

    @GET("{lang}/stream/head")
    Single<ArtStreamJson> artStreamHead(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage);

    @GET("{lang}/overview/{identifier}")
    Single<ArtStreamJson> overview(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage, @Path("identifier") String identifier);

    /**
     * The only endpoint here without a language segment: the path is tiles followed by the object
     * number.
     */
    @GET("tiles/{objectNumber}")
    Single<ImageDataJson> tiles(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("objectNumber") String objectNumber);

    /**
     * With no uid, this reads the signed-in user's own data from the me path; the overload below
     * fetches another user's data by uid into the same UserInfoJson type.
     */
    @GET("{lang}/me")
    Single<UserInfoJson> userSets(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage);

    @GET("{lang}/user/{uid}")
    Single<UserInfoJson> userSets(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage, @Path("uid") String uid);

    /**
     * Query arguments become URL parameters, and Retrofit leaves out any parameter whose value is
     * null.
     */
    @GET("{lang}/search/autosuggest")
    Single<AutoSuggestResponseJson> autoSuggest(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage, @Query("query") String query);

    /**
     * A null facetField drops the facet parameter, so only the query is sent.
     */
    @GET("{lang}/search/artobjects")
    Single<SearchArtObjectsResponse> searchArtObjects(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage, @Query("query") String query, @Query("facet") String facetField);

    @GET("{lang}/search/collections")
    Single<SearchCollectionsResponse> searchCollections(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage, @Query("query") String query);
}

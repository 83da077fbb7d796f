/*
 * Declares the two Retrofit POST endpoints that change user sets; each sends the Authorization
 * header, a language segment and a request body serialized by the client's converter.
 */
package nl.elviza.core.services;

import nl.elviza.core.services.json.AddToUserSetRequest;
import nl.elviza.core.services.json.AddUserSetJson;
import nl.elviza.core.services.json.AddUserSetRequest;
import nl.elviza.core.services.json.CollectionLanguage;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Single;

public interface RijksUserSetApi {
    /**
     * Returns the raw ResponseBody, so the reply is not converted into a model type.
     */
    @POST("{lang}/me/set/{setIdentifier}/add")
    Single<ResponseBody> addToUserSet(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage, @Path("setIdentifier") String setIdentifier, @Body AddToUserSetRequest addToUserSetRequest);

    /**
     * Unlike the add-to-set call, this reply is parsed into AddUserSetJson.
     */
    @POST("{lang}/me/set/add")
    Single<AddUserSetJson> addUserSet(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Path("lang") CollectionLanguage collectionLanguage, @Body AddUserSetRequest addUserSetRequest);
}

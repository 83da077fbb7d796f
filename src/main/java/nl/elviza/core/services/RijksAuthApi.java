package nl.elviza.core.services;

import com.haroldadmin.cnradapter.NetworkResponse;

import kotlin.coroutines.Continuation;

import nl.elviza.core.common.actionresult.ApiErrorResponse;
import nl.elviza.core.services.json.AccessTokenJson;
import nl.elviza.core.services.json.DeviceTokenJson;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Single;

/**
 * Every call posts a form to the same oauth/token endpoint, differing only in grant_type and extra
 * fields.
 */
public interface RijksAuthApi {
    @FormUrlEncoded
    @POST("oauth/token")
    Single<AccessTokenJson> accessToken(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password);

    /**
     * Superseded by the suspend variant below.
     */
    @kotlin.Deprecated
    @FormUrlEncoded
    @POST("oauth/token")
    Single<DeviceTokenJson> deviceToken(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Field("grant_type") String grantType);

    /**
     * Failures arrive as a NetworkResponse carrying an ApiErrorResponse rather than as an Rx
     * error.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Object deviceTokenSuspend(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Field("grant_type") String grantType, Continuation<? super NetworkResponse<DeviceTokenJson, ApiErrorResponse>> continuation);

    /**
     * Sends the refresh_token field alongside the grant type.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Single<AccessTokenJson> refreshAccessToken(@Header("Authorization") AuthenticationHeaderString authenticationHeaderString, @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);
}

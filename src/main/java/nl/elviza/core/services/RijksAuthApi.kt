/*
 * Retrofit interface for the OAuth token endpoint. Every call posts a form-encoded body to
 * oauth/token, with the Authorization header taken from AuthenticationHeaderString's toString().
 * The fields sent along with grant_type differ per call: username and password, nothing more, or a
 * refresh token.
 */
package nl.elviza.core.services

import com.haroldadmin.cnradapter.NetworkResponse
import nl.elviza.core.common.actionresult.ApiErrorResponse
import nl.elviza.core.services.json.AccessTokenJson
import nl.elviza.core.services.json.DeviceTokenJson
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import rx.Single

interface RijksAuthApi {
    @FormUrlEncoded
    @POST("oauth/token")
    fun accessToken(@Header("Authorization") authenticationHeaderString: AuthenticationHeaderString, @Field("grant_type") grantType: String, @Field("username") username: String, @Field("password") password: String): Single<AccessTokenJson>

    /**
     * Deprecated. deviceTokenSuspend sends the same request and returns a NetworkResponse holding
     * either the DeviceTokenJson or an ApiErrorResponse, instead of a Single.
     */
    @Deprecated("")
    @FormUrlEncoded
    @POST("oauth/token")
    fun deviceToken(@Header("Authorization") authenticationHeaderString: AuthenticationHeaderString, @Field("grant_type") grantType: String): Single<DeviceTokenJson>

    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun deviceTokenSuspend(@Header("Authorization") authenticationHeaderString: AuthenticationHeaderString, @Field("grant_type") grantType: String): NetworkResponse<DeviceTokenJson, ApiErrorResponse>

    @FormUrlEncoded
    @POST("oauth/token")
    fun refreshAccessToken(@Header("Authorization") authenticationHeaderString: AuthenticationHeaderString, @Field("grant_type") grantType: String, @Field("refresh_token") refreshToken: String): Single<AccessTokenJson>
}

/*
 * Obtains a client-credentials device token, cached in persistentService, and exchanges user
 * credentials for user tokens. Device-token lookups read the store first and call the API only
 * when it is empty, writing fetched tokens back, in both an Rx form and a coroutine ActionResult
 * form. callWithDeviceToken runs a caller's request with the token and, on a 401 or 403, clears it
 * and retries once with a freshly fetched token.
 */
package nl.elviza.core.services

import com.facebook.login.LoginResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.common.actionresult.map
import nl.elviza.core.common.actionresult.mapToActionResult
import retrofit2.HttpException
import rx.Single
import rx.android.schedulers.AndroidSchedulers

class AuthenticationServiceImpl(
    private val api: RijksAuthApi,
    private val persistentService: PersistentService,
    private val clientSecret: String
) : AuthenticationService {
    private fun fetchDeviceTokenFromApi(): Single<DeviceToken> {
        // observeOn precedes doOnSuccess, so the token is stored on the Android main thread.
        return api.deviceToken(ClientSecret(clientSecret).authenticationHeader, "client_credentials")
            .map { json -> DeviceToken(json.access_token, json.token_type) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { deviceToken -> persistentService.deviceToken = deviceToken }
            .onErrorResumeNext { error ->
                if (error is HttpException && (error.code() == 401 || error.code() == 403)) {
                    // Rejected client credentials become InvalidClientSecret; other errors,
                    // including non-HTTP ones, pass through unchanged.
                    Single.error(AuthorizationError.InvalidClientSecret)
                } else {
                    Single.error(error)
                }
            }
    }

    /**
     * Coroutine counterpart of fetchDeviceTokenFromApi; the call and the store write run on
     * Dispatchers.Main.
     */
    private suspend fun fetchDeviceTokenFromApiActionSuspend(): ActionResult<DeviceToken> {
        val apiResult = withContext(Dispatchers.Main) {
            mapToActionResult {
                api.deviceTokenSuspend(
                    ClientSecret(clientSecret).authenticationHeader,
                    "client_credentials"
                )
            }
                .map { json -> DeviceToken(json.access_token, json.token_type) }
                .map { deviceToken ->
                    persistentService.deviceToken = deviceToken
                    deviceToken
                }
        }

        return apiResult
    }

    private fun getDeviceTokenFromStorage(): Single<DeviceToken> {
        // Single.create defers the read to subscription, so a resubscription from the retry in
        // callWithDeviceToken sees a token that was just cleared.
        return Single.create {
            val deviceToken = persistentService.deviceToken

            if (deviceToken == null) {
                it.onError(AuthorizationError.NoToken)
            } else {
                it.onSuccess(deviceToken)
            }
        }
    }

    private fun getLocalDeviceTokenActionResult(): ActionResult<DeviceToken> {
        val localToken = persistentService.deviceToken
        // A missing token yields NotFoundError, which getDeviceTokenSuspend answers with an API
        // fetch.
        return if (localToken != null) ActionResult.Success(localToken)
        else ActionResult.Error.NotFoundError
    }

    private fun removeDeviceToken() {
        persistentService.deviceToken = null
    }

    /**
     * The retry count starts at 1: an InvalidDeviceToken on the first run retries, and one on the
     * second run propagates, so action runs at most twice.
     */
    override fun callWithDeviceToken(action: (deviceToken: DeviceToken) -> Single<*>): Single<*> {
        return getDeviceTokenFromStorage()
            .onErrorResumeNext {
                fetchDeviceTokenFromApi()
            }
            .flatMap { deviceToken ->
                action(deviceToken)
                    .onErrorResumeNext { error ->
                        if (error is HttpException && (error.code() == 401 || error.code() == 403)) {
                            // Only the action's 401 or 403 is mapped; token fetch errors such as
                            // InvalidClientSecret are never retried.
                            Single.error(AuthorizationError.InvalidDeviceToken)
                        } else {
                            Single.error(error)
                        }
                    }
            }
            .doOnError { error ->
                if (error is AuthorizationError.InvalidDeviceToken) {
                    // doOnError runs before retry resubscribes, so the next attempt finds no
                    // stored token and fetches one.
                    removeDeviceToken()
                }
            }
            .retry { times, error ->
                times < 2 && error is AuthorizationError.InvalidDeviceToken
            }
    }

    override suspend fun getDeviceTokenSuspend(): ActionResult<DeviceToken> {
        val storedTokenResult = withContext(Dispatchers.Main) {
            getLocalDeviceTokenActionResult()
        }
        return if (storedTokenResult is ActionResult.Success) {
            storedTokenResult
        } else {
            fetchDeviceTokenFromApiActionSuspend()
        }
    }

    override fun fetchAccessTokenFromApi(loginCredentials: LoginCredentials): Single<UserToken> =
        userToken("password", loginCredentials.username, loginCredentials.password)

    /** The Facebook user and token are exchanged for a user token on the same endpoint. */
    override fun fetchAccessTokenFromApi(loginResult: LoginResult): Single<UserToken> =
        userToken("facebook", loginResult.accessToken.userId, loginResult.accessToken.token)

    /**
     * Shared by the password and Facebook grants; maps the response into a UserToken with access
     * and refresh tokens.
     */
    private fun userToken(grantType: String, username: String, password: String) =
        api.accessToken(ClientSecret(clientSecret).authenticationHeader, grantType, username, password)
            .map { json -> UserToken(json.user_id, AccessToken(json.access_token, json.token_type), RefreshToken(json.refresh_token)) }
            .handleAuthorizationError()
}

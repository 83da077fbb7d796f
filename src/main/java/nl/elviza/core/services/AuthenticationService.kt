/*
 * Declares how device and user tokens are obtained, and adds a Single extension that turns HTTP
 * errors from authenticated calls into AuthorizationError values.
 */
package nl.elviza.core.services

import com.facebook.login.LoginResult
import nl.elviza.core.common.actionresult.ActionResult
import retrofit2.HttpException

import rx.Single

interface AuthenticationService {
    /**
     * Suspend-style entry point; a stored token, else one fetched from the API.
     */
    suspend fun getDeviceTokenSuspend(): ActionResult<DeviceToken>

    fun callWithDeviceToken(action: (deviceToken: DeviceToken) -> Single<*>): Single<*>

    /**
     * Signs the user in with their credentials and gives their token.
     */
    fun fetchAccessTokenFromApi(loginCredentials: LoginCredentials): Single<UserToken>
    fun fetchAccessTokenFromApi(loginResult: LoginResult): Single<UserToken>
}

/**
 * Only HttpException errors are mapped: 401 becomes InvalidDeviceToken and 403 becomes
 * InvalidUserCredentials. A 501 becomes UserAccountNotYetRegistered only when optional is true.
 * Any other error, including non-HTTP ones, is re-emitted unchanged.
 */
fun <T : Any> Single<T>.handleAuthorizationError(optional: Boolean = false): Single<T> {
    return this.onErrorResumeNext {
        val httpStatusCode = (it as? HttpException)?.code()

        val toThrow = when (httpStatusCode) {
            401 -> AuthorizationError.InvalidDeviceToken
            403 -> AuthorizationError.InvalidUserCredentials
            501 -> {
                if (optional) {
                    AuthorizationError.UserAccountNotYetRegistered
                } else {
                    it
                }
            }
            else -> it
        }

        return@onErrorResumeNext Single.error<T>(toThrow)
    }
}

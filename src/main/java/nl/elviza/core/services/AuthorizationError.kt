/*
 * Typed failures of the authentication flow, each a singleton Throwable, so code can match them
 * with is checks.
 */
package nl.elviza.core.services

sealed class AuthorizationError : Throwable() {
    object NoToken: AuthorizationError()
    object InvalidClientSecret: AuthorizationError()
    object InvalidDeviceToken: AuthorizationError()
    object InvalidUserCredentials: AuthorizationError()
    object UserAccountNotYetRegistered: AuthorizationError()
    object UserCancelled: AuthorizationError()
}

/*
 * Holds a value only in the authenticated case. Covariance lets NotAuthenticated stand for any T.
 */
package nl.elviza.core.domain

sealed class AuthenticatedResult<out T> {
    class Authenticated<out T>(val value: T) : AuthenticatedResult<T>()
    class NotAuthenticated : AuthenticatedResult<Nothing>()
}

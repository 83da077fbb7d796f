package nl.elviza.core.domain

/**
 * Only Authenticated carries a value; NotAuthenticated holds nothing.
 */
sealed class AuthenticatedResult {
    class Authenticated<out T>(val value: T) : AuthenticatedResult()
    class NotAuthenticated : AuthenticatedResult()
}

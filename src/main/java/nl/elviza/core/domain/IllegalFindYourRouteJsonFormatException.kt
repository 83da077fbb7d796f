/*
 * Raised by question parsing when no root question can be built.
 */
package nl.elviza.core.domain

data class IllegalFindYourRouteJsonFormatException(private val errorMessage: String): Throwable(
    errorMessage
)

/*
 * Models the app's error kinds as one sealed, serializable Throwable hierarchy.
 */
package nl.elviza.core.services

import java.io.Serializable
import java.net.UnknownHostException
import retrofit2.HttpException

sealed class RijksError() : Throwable(), Serializable {
    class NoInternet: RijksError()
    class UnknownError: RijksError()
    class UserInputInvalid: RijksError()
    class MediaPlayerError(val what: Int, val extra: Int): RijksError()

    companion object {
        /**
         * Passes a RijksError through unchanged, maps Retrofit's HttpException and
         * UnknownHostException to NoInternet, and returns fallbackError, by default a new
         * UnknownError, for anything else.
         */
        fun fromException(exception: Throwable, fallbackError: RijksError = UnknownError()): RijksError {
            if (exception is RijksError) {
                return exception
            }

            return when (exception) {
                is HttpException, is UnknownHostException -> NoInternet()
                else -> fallbackError
            }
        }
    }
}

package nl.elviza.core.common.actionresult

/**
 * Outcome of a data call: the value, or the error that stopped it.
 */
sealed class ActionResult<out T> {
    data class Success<out T>(val result: T) : ActionResult<T>()

    sealed class Error(open val exception: Throwable) : ActionResult<Nothing>() {
        data class ServerError(val code: Int, val body: ApiErrorResponse?) :
            Error(RuntimeException("Server error $code: ${body?.message}"))

        data class NetworkError(override val exception: Throwable) : Error(exception)
        data class Other(override val exception: Throwable) : Error(exception)
        object NotFoundError : Error(NoSuchElementException("Not found"))
    }
}

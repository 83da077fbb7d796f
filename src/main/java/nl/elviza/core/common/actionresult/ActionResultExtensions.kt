/*
 * Extension helpers that branch on whether an ActionResult is Success or Error: unwrap the value,
 * chain a suspending step, transform a success, or dispatch to callbacks. Chaining and mapping
 * pass an Error through unchanged, so a pipeline stops at its first failure. mapToActionResult
 * turns a NetworkResponse into this result type.
 */
package nl.elviza.core.common.actionresult

import com.haroldadmin.cnradapter.NetworkResponse

fun <T> ActionResult<T>.getDataOrNull(
    errorHandler: (ActionResult.Error) -> Unit = {}
) =
    when (this) {
        is ActionResult.Success -> this.result
        is ActionResult.Error -> {
            // The handler runs before null is returned, so callers can react to the error and
            // still get a plain nullable value.
            errorHandler(this)
            null
        }
    }

/**
 * The function runs only on Success, and an Error is returned as it is.
 */
suspend fun <T, R> ActionResult<T>.continueWith(function: suspend (result: T) -> ActionResult<R>): ActionResult<R> =
    when (this) {
        is ActionResult.Error -> this
        is ActionResult.Success -> function(this.result)
    }

fun <T, R> ActionResult<T>.map(mapper: (value: T) -> R): ActionResult<R> =
    when (this) {
        is ActionResult.Error -> this
        is ActionResult.Success -> ActionResult.Success(mapper(result))
    }

suspend fun <T> ActionResult<T>.handleAction(
    onSuccess: suspend (result: T) -> Any,
    onError: suspend (error: ActionResult.Error) -> Any
) {
    // The values returned by both callbacks are discarded.
    when (this) {
        is ActionResult.Success -> onSuccess(this.result)
        is ActionResult.Error -> onError(this)
    }
}

/**
 * Runs the call: a body gives Success, a server answer, a network failure or anything else an Error.
 */
suspend fun <T : Any> mapToActionResult(call: suspend () -> NetworkResponse<T, ApiErrorResponse>): ActionResult<T> =
    when (val response = call()) {
        is NetworkResponse.Success -> ActionResult.Success(response.body)
        is NetworkResponse.ServerError -> ActionResult.Error.ServerError(response.code, response.body)
        is NetworkResponse.NetworkError -> ActionResult.Error.NetworkError(response.error)
        is NetworkResponse.UnknownError -> ActionResult.Error.Other(response.error)
    }

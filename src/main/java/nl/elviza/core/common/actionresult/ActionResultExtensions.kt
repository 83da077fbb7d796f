package nl.elviza.core.common.actionresult

/**
 * Null means either an Error or a Success holding null.
 */
fun ActionResult.getDataOrNull(
    errorHandler: (ActionResult.Error) -> Unit = {}
) =
    when (this) {
        is ActionResult.Success -> this.result
        is ActionResult.Error -> {
            errorHandler(this)
            null
        }
    }

/**
 * An Error is returned unchanged and function is never called.
 */
suspend fun ActionResult.continueWith(function: suspend (result: Any?) -> ActionResult) =
    when (this) {
        is ActionResult.Error -> this
        is ActionResult.Success -> function(this.result)
    }

fun ActionResult.map(mapper: (value: Any?) -> Any?): ActionResult =
    when (this) {
        is ActionResult.Error -> this
        is ActionResult.Success -> ActionResult.Success(mapper(result))
    }

suspend fun ActionResult.handleAction(
    onSuccess: suspend (result: Any?) -> Any,
    onError: suspend (error: ActionResult.Error) -> Any
) {
    // Values returned by onSuccess and onError are discarded.
    when (this) {
        is ActionResult.Success -> onSuccess(this.result)
        is ActionResult.Error -> onError(this)
    }
}

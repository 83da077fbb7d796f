package nl.elviza.mmt.view

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import nl.elviza.core.services.RijksError
import nl.elviza.mmt.R

data class SnackbarWithMessage(val snackbar: Snackbar, val message: String)

/** The string resource that tells the user what went wrong. */
@StringRes
fun Throwable.getErrorMessage(): Int = when (RijksError.fromException(this)) {
    is RijksError.NoInternet -> R.string.error_no_internet
    else -> R.string.error_unknown
}

@JvmName("getErrorMessageOf")
@StringRes
fun getErrorMessage(throwable: Throwable): Int = throwable.getErrorMessage()

/** Shows the error's message in a snackbar on [rootView], with a retry action when [retryListener] is given. */
fun Context.showErrorSnackbar(
    error: Throwable,
    rootView: View,
    retryListener: (() -> Unit)? = null,
    duration: Int = if (retryListener != null) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG
): SnackbarWithMessage {
    val message = getString(error.getErrorMessage())
    val snackbar = Snackbar.make(rootView, message, duration)
    retryListener?.let { retry -> snackbar.setAction(R.string.retry) { retry() } }
    snackbar.show()
    return SnackbarWithMessage(snackbar, message)
}

@JvmName("showErrorSnackbarIn")
fun showErrorSnackbar(
    context: Context,
    error: Throwable,
    rootView: View,
    retryListener: (() -> Unit)? = null
): SnackbarWithMessage = context.showErrorSnackbar(error, rootView, retryListener)

/**
 * Shows the error on [view], or on the activity's content. With [showRetryAction] and no
 * [retryAction], the retry button only dismisses, so the user can try the same step again.
 */
fun Activity.presentErrorSnackbar(
    error: Throwable,
    view: View? = null,
    retryAction: (() -> Unit)? = null,
    showRetryAction: Boolean = retryAction != null
): SnackbarWithMessage = showErrorSnackbar(
    error,
    view ?: findViewById<View>(android.R.id.content)!!,
    if (showRetryAction) retryAction ?: {} else null
)

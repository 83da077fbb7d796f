/*
 * Shows errors as a snackbar on a given view and keeps the current snackbar so that dismiss can
 * hide it. It reports the shown message to an optional callback and, if enabled, treats swiping
 * the snackbar away as a retry request.
 */
package nl.elviza.mmt

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar
import nl.elviza.mmt.view.showErrorSnackbar

class SnackbarErrorPresenter(
    private val context: Context,
    private val snackbarHolderView: View,
    private val retryOnSwipeDismiss: Boolean,
    private val onErrorCallback: ((String) -> Unit)?
) : ErrorPresenter {

    private var snackbar: Snackbar? = null

    override fun dismiss() {
        snackbar?.dismiss()
        snackbar = null
    }

    override fun show(error: Throwable, retryListener: (() -> Unit)?) {
        context.showErrorSnackbar(
            error,
            snackbarHolderView,
            retryListener
        ).let {
            snackbar = it.snackbar
            onErrorCallback?.invoke(it.message)
        }

        // The callback is added only to the snackbar just created. With no retry listener, a swipe
        // does nothing.
        if (retryOnSwipeDismiss) {
            snackbar?.addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    if (event == DISMISS_EVENT_SWIPE) {
                        retryListener?.invoke()
                    }
                }
            })
        }
    }
}

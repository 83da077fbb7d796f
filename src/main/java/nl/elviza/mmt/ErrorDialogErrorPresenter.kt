/*
 * Shows a throwable as a cancelable alert, with text from getErrorMessage, an optional Retry
 * button and a Close button. It keeps the dialog so dismiss can close it.
 */
package nl.elviza.mmt

import android.app.AlertDialog
import android.content.Context
import nl.elviza.mmt.view.getErrorMessage
import org.jetbrains.anko.alert

internal class ErrorDialogErrorPresenter(private val context: Context): ErrorPresenter {

    private var errorDialog: AlertDialog? = null

    override fun dismiss() {
        errorDialog?.dismiss()
        errorDialog = null
    }

    override fun show(throwable: Throwable, retry: (() -> Unit)?) {
        val message = context.getString(getErrorMessage(throwable))

        errorDialog = context.alert(message) {
            isCancelable = true

            if (retry != null) {
                positiveButton(R.string.retry){ retry() }
            }

            // Close goes through this presenter's dismiss, which also clears the stored dialog.
            negativeButton(R.string.close){ dismiss() }
        }.show()
    }
}

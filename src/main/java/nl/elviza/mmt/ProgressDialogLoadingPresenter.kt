/*
 * Shows a dialog with the progress_dialog layout, cancelable only when the constructor allows it.
 * It keeps the dialog so dismiss can close it and clear the reference.
 */
package nl.elviza.mmt

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater

internal class ProgressDialogLoadingPresenter(private val context: Context, private val cancellable: Boolean): LoadingPresenter {

    private var progressDialog: Dialog? = null

    override fun dismiss() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun show(cancel: (() -> Unit)) {
        progressDialog = Dialog(context).apply {
            setCancelable(cancellable)

            setContentView((context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.progress_dialog, null))

            // This runs on cancellation, not on dismiss, so calling dismiss never triggers the
            // cancel callback.
            setOnCancelListener { cancel() }

            show()
        }
    }
}

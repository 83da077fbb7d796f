/*
 * Implements LoadingPresenter by swapping two optional views: show reveals progress and hides
 * content, dismiss reverses that, and a null view is skipped.
 */
package nl.elviza.mmt

import android.view.View

import nl.elviza.mmt.extensions.setVisible

internal class ProgressAndContentViewLoadingPresenter(
    private val progressView: View?,
    private val contentView: View?
) : LoadingPresenter {

    override fun show(cancel: () -> Unit) {
        progressView?.setVisible(true)
        contentView?.setVisible(false)
    }

    override fun dismiss() {
        progressView?.setVisible(false)
        contentView?.setVisible(true)
    }

}

/*
 * Shows loading with a SwipeRefreshLayout's refresh indicator.
 */
package nl.elviza.mmt

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class SwipeRefreshLayoutLoadingPresenter(private val swipeRefreshLayout: SwipeRefreshLayout) : LoadingPresenter {
    override fun dismiss() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * The cancel action is not used here.
     */
    override fun show(cancel: () -> Unit) {
        swipeRefreshLayout.isRefreshing = true
    }
}

/*
 * Connects a SwitchingViewState to UI presenters for one lifecycle owner. The constructor starts
 * collection in the owner's lifecycleScope. Each show method then picks a loading and error
 * presenter pair, registers a PresenterDismisser and drives the pair from the states LiveData.
 * Separately, observe delivers each non-null successful value cast to T.
 */
package nl.elviza.mmt

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.mmt.extensions.observeNotNull

class SwitchingViewStateObserver<T>(
    private val lifecycleOwner: LifecycleOwner,
    internal val switchingViewState: SwitchingViewState,
    private val retryOnSwipeDismiss: Boolean,
    private val onErrorCallback: (String) -> Unit
) {

    /**
     * Collection starts at construction, so a state emitted before a show method is called is held
     * by the LiveData, and the latest one reaches the presenters once they observe.
     */
    init {
        switchingViewState.launchInLifecycle(lifecycleOwner.lifecycleScope)
    }

    private fun showProgressAndErrorPresenter(loadingPresenter: LoadingPresenter, errorPresenter: ErrorPresenter): SwitchingViewStateObserver<T> {
        lifecycleOwner.lifecycle.addObserver(PresenterDismisser(lifecycleOwner, loadingPresenter, errorPresenter))

        switchingViewState.states.observe(lifecycleOwner, Observer { state ->
            if (state == null) return@Observer
            when (state) {
                is ViewState.Loading -> {
                    // Any error from the previous attempt is hidden while a new load runs, and the
                    // loading presenter's cancel action cancels the switching view model.
                    errorPresenter.dismiss()
                    loadingPresenter.show {
                        switchingViewState.cancel()
                    }
                }
                is ViewState.Error -> {
                    errorPresenter.dismiss()
                    loadingPresenter.dismiss()
                    // The warning is logged only when a Tolbaaken logger has been set.
                    val logger = Tolbaaken.logger
                    if (logger != null) {
                        Tolbaaken.log(logger, null, "Error in viewstate", state.error, TolbaakenLogLevel.Warn)
                    }

                    // Only when retry is allowed does the error presenter get a listener that
                    // restarts the view model.
                    if (switchingViewState.canRetry) {
                        errorPresenter.show(state.error) {
                            switchingViewState.retry()
                        }
                    } else {
                        errorPresenter.show(state.error)
                    }
                }
                is ViewState.Success -> {
                    errorPresenter.dismiss()
                    loadingPresenter.dismiss()
                }
            }
        })

        return this
    }

    /**
     * The cast is unchecked, so T must match the type the view model emits on success.
     */
    @Suppress("UNCHECKED_CAST")
    fun observe(observer: ((T) -> Unit)) {
        switchingViewState.values.observeNotNull(lifecycleOwner) { observer(it as T) }
    }

    /**
     * Each show method calls showProgressAndErrorPresenter, so calling more than one adds another
     * states observer and another dismisser.
     */
    fun showProgressDialog(activity: Activity) =
        showProgressAndErrorPresenter(ProgressDialogLoadingPresenter(activity, true), ErrorDialogErrorPresenter(activity))

    /**
     * The snackbar is anchored to the refresh layout itself, and swipe retry follows the flag
     * given to the constructor.
     */
    fun showRefreshing(swipeRefreshLayout: SwipeRefreshLayout) = showProgressAndErrorPresenter(
        loadingPresenter = SwipeRefreshLayoutLoadingPresenter(swipeRefreshLayout),
        errorPresenter = SnackbarErrorPresenter(swipeRefreshLayout.context, swipeRefreshLayout, retryOnSwipeDismiss, onErrorCallback)
    )

    fun showProgressAndContentView(
        progressView: View,
        contentView: View
    ): SwitchingViewStateObserver<T> = showProgressAndErrorPresenter(
        loadingPresenter = ProgressAndContentViewLoadingPresenter(progressView, contentView),
        errorPresenter = SnackbarErrorPresenter(contentView.context, contentView, retryOnSwipeDismiss, onErrorCallback)
    )
}

/*
 * Shows a subclass's items as a grid of cells and keeps it in step with the loading state. A
 * WaterfallViewModel runs the subclass's dataSource. Its states reach this fragment through
 * switchingViewState's LiveData. The observer logs each state and treats the first Success after a
 * Loading as a fresh list, clearing the adapter before adding items. That first Success also ends
 * the loading animation once per load and fades in the refresh layout. Pull-to-refresh and
 * refresh() rerun the load, and item clicks pass through safeOnItemClicked, which accepts at most
 * one click per two seconds.
 */
package nl.elviza.mmt.waterfall

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.waterfall.WaterfallCellData
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.ViewState
import nl.elviza.mmt.switchingViewState
import nl.elviza.mmt.withProgressAndErrorPresenter
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.view.FragmentLoadAnimationHelper

/**
 * It's responsibilities are to:
 * * handle swipe to refresh
 * * launch item detail
 * * present errors and loading
 */
abstract class WaterfallFragment<T> : RijksFragment() {
    /**
     * Set by every Loading state and cleared by the next Success. A reload therefore replaces the
     * adapter's items, while any later Success values in the same load are appended.
     */
    var markedForClear = false
    /**
     * Lazy, so the abstract dataSource is read only when the view model is first needed, after the
     * subclass has been constructed. NONE skips synchronization.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel { WaterfallViewModel(dataSource) } }
    val loadAnimationHelper = FragmentLoadAnimationHelper()
    /**
     * Guard for safeOnItemClicked: false while a click is being throttled.
     */
    private var allowToClickItems = true

    /**
     * To be implemented by the data client
     */
    abstract val dataSource: suspend () -> ActionResult<*>

    /**
     * Passed to WaterfallAdapter as a function reference.
     */
    abstract fun toWaterfallCellData(item: T): WaterfallCellData

    /**
     * Delegate that launches next screen
     */
    abstract fun onItemClicked(item: T, image: ImageView?)

    /**
     * Needed because Success.value is cast to a list without its element type being checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The animation, refresh layout and loading frame are optional in the layout. The recycler
        // view is required, and the !! throws if it is absent. When the animation exists,
        // waterfall_loading_fl must exist too.
        val loadingAnimation = view.findViewById<ImageView?>(R.id.waterfall_loading_animation)
        val recyclerView: WaterfallRecyclerView = view.findViewById<WaterfallRecyclerView>(R.id.waterfall_recycler_view)!!
        val refreshLayout: SwipeRefreshLayout? = view.findViewById(R.id.waterfall_refresh_layout)
        val loadingFl: FrameLayout? = view.findViewById(R.id.waterfall_loading_fl)

        if (loadingAnimation != null) {
            loadAnimationHelper.setupLoadingAnimation(this@WaterfallFragment, loadingAnimation, loadingFl!!)
        }

        // The loading animation is stopped on the first success after a load started
        var isLoading = true

        val waterfallAdapter = WaterfallAdapter(::toWaterfallCellData)
        // Clicks go through the throttle, not straight to onItemClicked.
        waterfallAdapter.clickListener = ::safeOnItemClicked
        recyclerView.adapter = waterfallAdapter

        // pull-to-refresh
        refreshLayout?.setOnRefreshListener { this@WaterfallFragment.refresh() }

        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed.
        val viewState = viewModel.switchingViewState()
        viewState
            .states
            .observe(
                viewLifecycleOwner,
                Observer {
                    if (it != null) {
                        when (it) {
                            is ViewState.Loading -> {
                                Tolbaaken.logger?.let { logger ->
                                    Tolbaaken.log(logger, null, "ViewState.Loading emitted", null, TolbaakenLogLevel.Debug)
                                }
                                // Marks the list so the next Success clears it and sets isLoading
                                // so that Success stops the animation.
                                markedForClear = true
                                isLoading = true
                            }

                            is ViewState.Success -> {
                                Tolbaaken.logger?.let { logger ->
                                    Tolbaaken.log(
                                        logger,
                                        null,
                                        "ViewState.Success emitted item with ${(it.value as List<*>).size} ${it.value}",
                                        null,
                                        TolbaakenLogLevel.Debug
                                    )
                                }
                                // Only the first Success after a Loading stops the animation.
                                // Later ones skip straight to updating the list.
                                if (isLoading) {
                                    isLoading = false
                                    if(loadingAnimation != null) {
                                        loadAnimationHelper.stopLoadingAnimation(this@WaterfallFragment, loadingAnimation, loadingFl!!) {
                                            if(refreshLayout != null) {
                                                // The refresh layout stays invisible until the
                                                // animation ends, then fades from alpha 0 to 1 over
                                                // 500 ms. The fade is posted so it starts on a later
                                                // main-thread pass, after the visibility change.
                                                refreshLayout.alpha = 0f
                                                refreshLayout.setVisible(true)
                                                refreshLayout.post {
                                                    refreshLayout.animate().setDuration(500L)
                                                        .alpha(1f)
                                                }
                                            }
                                        }
                                    }
                                }
                                if (markedForClear) {
                                    markedForClear = false
                                    waterfallAdapter.clear()
                                }
                                // The cast is unchecked: the value must be a List, and its
                                // elements are assumed to be WaterfallCellData.
                                waterfallAdapter.accumulate(it.value as List<WaterfallCellData>)
                            }

                            is ViewState.Error -> {
                                // Errors are only logged. The adapter keeps whatever items it
                                // already shows.
                                Tolbaaken.logger?.let { logger ->
                                    Tolbaaken.log(
                                        logger,
                                        null,
                                        "Unimplemented handling of Waterfall view state cancel/error state $it",
                                        null,
                                        TolbaakenLogLevel.Debug
                                    )
                                }
                            }
                        }
                    }
                }
            )

        // The progress and error presenter is wired only when the layout has a refresh layout,
        // which it is given to show refreshing.
        if (refreshLayout != null) {
            viewState.withProgressAndErrorPresenter(this@WaterfallFragment) { }
                .showRefreshing(refreshLayout)
        }
    }

    /**
     * Reruns the load. Its Loading state marks the list for clearing.
     */
    fun refresh() {
        viewModel.refresh()
    }

    /**
     * Example: a click at t=0 s opens the item, one at 1.5 s is dropped, and one at 2.1 s is
     * accepted. The flag is reset by a runnable posted on the clicked image view.
     */
    fun safeOnItemClicked(item: T, imageView: ImageView) {
        if (!allowToClickItems) {
            return
        }

        allowToClickItems = false

        // 2 secs
        imageView.postDelayed({ allowToClickItems = true }, 2000)
        onItemClicked(item, imageView)
    }
}

/*
 * Shows a subclass-supplied list in a recycler view, loaded through a view model that outlives the
 * activity. Subclasses supply the data source, binding, cell mapping and click handling. onCreate
 * wires the adapter, then observes view-model states: a Loading state marks the adapter for
 * clearing, the first Success after loading stops the load animation and fades in the refresh
 * layout, and each Success appends its list. Pull-to-refresh hands a new data source to the view
 * model. Item clicks pass through a two-second guard.
 */
package nl.elviza.mmt.waterfall

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import kotlin.LazyThreadSafetyMode
import nl.elviza.core.waterfall.WaterfallCellData
import nl.elviza.mmt.RijksActivity
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.SwitchingViewState
import nl.elviza.mmt.ViewState
import nl.elviza.mmt.switchingViewState
import nl.elviza.mmt.databinding.WaterfallBinding
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.view.ActivityLoadAnimationHelper
import nl.elviza.mmt.withProgressAndErrorPresenter
import rx.Observable

abstract class WaterfallActivity<T> : RijksActivity() {

    private lateinit var binding: WaterfallBinding

    /**
     * Shared across observer calls, so that the first Success after a Loading replaces the
     * adapter's items instead of appending to them.
     */
    private var markedForClear = false

    /**
     * The factory only runs when the provider has no model yet, so getDataSource is called here
     * only on first creation, not on recreation.
     */
    private val viewModel: WaterfallViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Factory that builds the view model around this activity's data source
        val viewModelProviderFactory = object : ViewModelProvider.Factory {
            // The requested modelClass is ignored, so the cast to T is unchecked.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                WaterfallViewModel(getDataSource()) as T
        }
        ViewModelProvider(this, viewModelProviderFactory).get(WaterfallViewModel::class.java)
    }

    abstract fun getDataSource(): Observable<List<T>>

    abstract fun initBinding(): WaterfallBinding

    abstract fun toWaterfallCellData(item: T): WaterfallCellData

    abstract fun onItemClicked(item: T, imageView: ImageView)

    private val loadAnimationHelper = ActivityLoadAnimationHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be assigned before the animation helper and observers below use the binding.
        binding = initBinding()

        loadAnimationHelper.setupLoadingAnimation(this, binding.waterfallLoadingAnimation)

        // Starts true so the very first Success also stops the load animation.
        var isLoading = true
        val adapter = WaterfallAdapter(this::toWaterfallCellData).apply {
            // Clicks go through safeOnItemClicked rather than straight to onItemClicked.
            setClickListener(this@WaterfallActivity::safeOnItemClicked)
        }

        binding.waterfallRecyclerView.adapter = adapter

        binding.waterfallRefreshLayout.setOnRefreshListener { refresh() }

        viewModel.data.states.observe(this, Observer {
            it?.let { state ->
                when (state) {
                    is ViewState.Loading -> {
                        Tolbaaken.logger?.let { logger ->
                            Tolbaaken.log(logger, null, "ViewState.Loading emitted", null, TolbaakenLogLevel.Debug)
                        }
                        markedForClear = true
                        isLoading = true
                    }
                    is ViewState.Success -> {
                        Tolbaaken.logger?.let { logger ->
                            Tolbaaken.log(logger, null, "ViewState.Success emitted item with ${(state.value as List<*>).size} ${state.value}", null, TolbaakenLogLevel.Debug)
                        }
                        // Runs once per load: later Successes with no Loading in between skip the
                        // animation.
                        if (isLoading) {
                            isLoading = false
                            loadAnimationHelper.stopLoadingAnimation(this, binding.waterfallLoadingFl, binding.waterfallLoadingAnimation) {
                                binding.waterfallRefreshLayout.apply {
                                    alpha = 0f
                                    setVisible(true)
                                    post {
                                        animate().setDuration(500L).alpha(1f)
                                    }
                                }
                            }
                        }

                        // Clearing before accumulate makes a refreshed list replace the old items;
                        // without a new Loading, Success lists keep appending.
                        if (markedForClear) {
                            markedForClear = false
                            adapter.clear()
                        }
                        adapter.accumulate(state.value as List<*>)
                    }
                    else -> {
                        // Error and cancel states are only logged here.
                        Tolbaaken.logger?.let { logger ->
                            Tolbaaken.log(logger, null, "Unimplemented handling of view state cancel/error state $state", null, TolbaakenLogLevel.Debug)
                        }
                    }
                }
            }
        })

        // The block is left empty because states are handled by the observer above; the refresh
        // layout is passed to showRefreshing.
        viewModel.data.withProgressAndErrorPresenter(this) {
            /*Handled above*/
        }.showRefreshing(binding.waterfallRefreshLayout)
    }

    fun refresh() {
        // The data source is asked for again on each refresh, so the subclass can return a new
        // observable.
        viewModel.refresh(getDataSource())
    }

    private var allowToClickItems = true

    internal fun safeOnItemClicked(item: T, imageView: ImageView) {
        if (!allowToClickItems) {
            return
        }

        allowToClickItems = false

        // Example: a click at 0 ms disables clicks, a second one at 1000 ms is ignored, and clicks
        // work again from 2000 ms.
        imageView.postDelayed({ allowToClickItems = true }, 2000)

        onItemClicked(item, imageView)
    }

    /** The activity's own view model: the data source's lists as a switching view state. */
    class WaterfallViewModel(dataSource: Observable<out List<*>>) : RxViewModel() {
        private val lists = switchingViewState<List<*>>()
        val data = SwitchingViewState(lists, true)

        /**
         * Loading starts as soon as the view model is built.
         */
        init { refresh(dataSource) }

        /**
         * Each refresh loads into the same lists, so the observed states continue on one stream.
         */
        fun refresh(dataSource: Observable<out List<*>>) = lists.load(dataSource)
    }
}

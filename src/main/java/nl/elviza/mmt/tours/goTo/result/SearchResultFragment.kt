/*
 * Runs a tour search screen: queries typed into the toolbar search view go to
 * SearchResultViewModel, and its state LiveData switches the screen between a loading overlay, the
 * result list, a no-results panel and an error panel with retry. The view model's event stream
 * either hands a chosen stop to the host activity through Callbacks or asks tourNavigator to open
 * RijksMapFragment in the GOTO container. The last query is saved in the instance state and
 * replayed only when the view model has no state yet. The keyboard is opened only on this
 * instance's first view creation.
 */
package nl.elviza.mmt.tours.goTo.result

import android.content.Context
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.LazyThreadSafetyMode
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.Stop
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.databinding.FragmentTourSearchResultsBinding
import nl.elviza.mmt.extensions.closeKeyboard
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.openKeyboard
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.tours.goTo.result.vm.SearchResultViewEvent
import nl.elviza.mmt.tours.goTo.result.vm.SearchResultViewModel
import nl.elviza.mmt.tours.goTo.result.vm.SearchResultViewState
import nl.elviza.mmt.tours.map.RijksMapFragment
import nl.elviza.mmt.view.FragmentLoadAnimationHelper
import nl.elviza.mmt.view.getErrorMessage

/**
 * Each module interface is delegated to getInjector(), so members used below without a declaration
 * here, such as rijksService, tourSearchUseCases or tourNavigator, are reached through these
 * interfaces or the base class.
 */
class SearchResultFragment : RijksFragment(),
    AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector() {

    private lateinit var binding: FragmentTourSearchResultsBinding

    /**
     * Set in onAttach; touching it earlier throws, since it is lateinit.
     */
    private lateinit var callbacks: Callbacks

    /**
     * Built on first access, which happens only on the main thread, so no locking is used; the
     * tour API language is read from the preferred locale once, when the view model is created.
     */
    private val viewModel: SearchResultViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel {
            SearchResultViewModel(
                rijksService,
                rijksAnal,
                tourLabels,
                tourSearchUseCases,
                rijksService.preferredLocale.getTourApiLanguage()
            )
        }
    }

    private val searchResultController by lazy { SearchResultController() }

    private val loadAnimationHelper = FragmentLoadAnimationHelper()

    override val layout: Int = R.layout.fragment_tour_search_results

    /**
     * Labels are looked up by the ordinal of a TourLabels entry, so label order must match that
     * enum.
     */
    private val tourLabels by lazy { tourLabelsProvider.requireTourLabels() }
    /**
     * Cleared after the first onViewCreated, so a view rebuilt later, for example when returning
     * from the back stack, goes to the else branch and does not pop the keyboard again.
     */
    private var openKeyboardOnViewCreated = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host activity that does not implement Callbacks fails here at once rather than later,
        // when a result is clicked.
        callbacks = activity as? Callbacks
            ?: throw IllegalStateException("Activity should implement Callbacks")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the platform move transition for shared elements entering this screen.
        @Suppress("DEPRECATION")
        sharedElementEnterTransition = TransitionInflater.from(context)
            .inflateTransition(android.R.transition.move)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentTourSearchResultsBinding.bind(view)
        binding.tourSearchToolbar.searchView.queryHint =
            tourLabels[TourLabels.SEARCH_INPUT_DEFAULT_TEXT.ordinal]

        binding.fullScreenError.errorRetryButton.text =
            tourLabels[TourLabels.SEARCH_ERROR_RETRY_BUTTON_TEXT.ordinal]

        binding.fullScreenError.root.setVisible(false)

        initClickListeners()
        initRecyclerView()
        observeViewStates()

        // The keyboard is opened 300 ms after the view is laid out; isAdded guards against the
        // fragment having been detached during that delay.
        if (savedInstanceState == null && openKeyboardOnViewCreated) {
            // Open the keyboard after a short delay
            view.postDelayed({
                if (isAdded)
                    activity?.openKeyboard()
            }, 300)
        } else {
            // With a null bundle this finds no saved query and only clears focus.
            reloadFromSavedStateIfNeeded(savedInstanceState)
            binding.tourSearchToolbar.searchView.clearFocus()
        }

        openKeyboardOnViewCreated = false
    }

    private fun reloadFromSavedStateIfNeeded(savedInstanceState: Bundle?) {
        // If the view model already holds a state, the observer redelivers it, so the saved query
        // is used only when the state is null and the query is not empty.
        val viewStateIsNull = viewModel.viewState.value == null
        savedInstanceState?.getString(SAVED_QUERY)?.let {
            if (viewStateIsNull && it.isNotEmpty()) {
                viewModel.reloadData(it)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved when there is no state yet or the state's searchQuery is null.
        viewModel.viewState.value?.searchQuery?.let {
            outState.putString(SAVED_QUERY, it)
        }
    }

    private fun initClickListeners() {
        binding.tourSearchToolbar.tourToolbarMenuButtonIv.setOnClickListener { onMenuBackClicked() }

        binding.tourSearchToolbar.searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                // Clearing focus first moves input away from the search field; a null query is
                // ignored, and returning false leaves the SearchView's default submit handling in
                // place.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    binding.tourSearchToolbar.searchView.clearFocus()
                    query?.let {
                        viewModel.onSearchPressed(it)
                    }
                    return false
                }

                // Typing alone never searches; only a submit does.
                override fun onQueryTextChange(newText: String?): Boolean {
                    return false
                }
            }
        )
    }

    private fun initRecyclerView(): RecyclerView {
        return binding.stopsListRecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = searchResultController.adapter
        }
    }

    private fun observeViewStates() {
        // Null values are skipped; the when covers the three view state types.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            state ?: return@observe
            when (state) {
                is SearchResultViewState.Loading -> onLoadingViewState()
                is SearchResultViewState.Success -> onSearchSuccessViewState(state)
                is SearchResultViewState.Error -> onSearchErrorViewState(state)
            }
        }

        // Stop results go to the activity, while route results become a navigation request
        // carrying the event's map parameters.
        viewModel.viewEvents.observe(viewLifecycleOwner) { event ->
            event ?: return@observe
            when (event) {
                is SearchResultViewEvent.NavigateToStandaloneStopScreen ->
                    callbacks.onSearchResultClicked(event.stop)
                is SearchResultViewEvent.OpenRoute ->
                    tourNavigator.requestNavigation(
                        TourNavigationRequest(
                            inContainer = NavigationContainer.GOTO,
                            toFragment = RijksMapFragment::class,
                            arguments = RijksMapFragment.createArguments(
                                navigationContainerId = NavigationContainer.GOTO.id,
                                openMapParams = event.openMapParams
                            )
                        )
                    )
            }
        }
    }

    private fun onLoadingViewState() {
        // The list is emptied before the overlay shows, so results from an earlier query are not
        // left visible behind it.
        searchResultController.setData(emptyList(), viewModel)
        hideError()
        showLoadingAnimation()
    }

    private fun onSearchSuccessViewState(state: SearchResultViewState.Success) {
        hideLoadingAnimation()

        // An empty result shows the no-results text without a retry button; otherwise any earlier
        // error panel is hidden.
        if (state.items.isEmpty()) {
            showEmptyState()
        } else {
            hideError()
        }

        searchResultController.setData(state.items, viewModel)
    }

    private fun showEmptyState() {
        hideLoadingAnimation()
        setErrorVisibility(showText = true, showRetry = false)
        binding.fullScreenError.errorMessageTitle.text =
            tourLabels[TourLabels.SEARCH_NO_RESULT_TEXT_TITLE.ordinal]

        binding.fullScreenError.errorMessageSubtitle.text =
            tourLabels[TourLabels.SEARCH_NO_RESULT_TEXT_SUBTITLE.ordinal]
    }

    private fun onSearchErrorViewState(state: SearchResultViewState.Error) {
        hideLoadingAnimation()
        setErrorVisibility(showText = true, showRetry = true)

        binding.fullScreenError.errorMessageTitle.text =
            tourLabels[TourLabels.SEARCH_ERROR.ordinal]

        // The listener is replaced on each error, so retry always resends the query of the latest
        // error state.
        binding.fullScreenError.errorRetryButton.setOnClickListener {
            viewModel.onRetryClicked(state.searchQuery)
        }

        // getErrorMessage maps the throwable to a string resource id; the resolved text is both
        // shown and logged.
        val errorMessage = getString(state.throwable.getErrorMessage())
        binding.fullScreenError.errorMessageSubtitle.text = errorMessage
        rijksAnal.logError(errorMessage)
    }

    private fun hideError() {
        setErrorVisibility(showText = false, showRetry = false)
    }

    private fun setErrorVisibility(showText: Boolean, showRetry: Boolean) {
        // The panel's root is visible when either part is; hideError passes false for both and so
        // hides the whole panel.
        binding.fullScreenError.root.setVisible(showText || showRetry)
        binding.fullScreenError.errorMessageTitle.setVisible(showText)
        binding.fullScreenError.errorMessageSubtitle.setVisible(showText)
        binding.fullScreenError.errorRetryButton.setVisible(showRetry)
    }

    private fun showLoadingAnimation() {
        val loadingOverlay = binding.searchResultLoadingFl
        loadingOverlay.root.setVisible(true)
        // The overlay is made visible before the helper starts animating its image view.
        loadAnimationHelper.setupLoadingAnimation(
            this,
            loadingOverlay.loadingAnimationIv,
            loadingOverlay.root
        )
    }

    private fun hideLoadingAnimation() {
        binding.searchResultLoadingFl.root.setVisible(false)
        loadAnimationHelper.stopLoadingAnimation(
            this,
            binding.searchResultLoadingFl.loadingAnimationIv,
            binding.searchResultLoadingFl.root
        )
    }

    /**
     * The keyboard is closed before going back so it does not stay open over the previous screen.
     */
    private fun onMenuBackClicked() {
        activity?.closeKeyboard()
        activity?.onBackPressed()
    }

    companion object {
        /**
         * Bundle key for the last search query.
         */
        private const val SAVED_QUERY = "SAVED_QUERY"
    }

    /**
     * Lets the host activity open the standalone stop screen for a result.
     */
    interface Callbacks {
        fun onSearchResultClicked(stop: Stop)
    }
}

/*
 * Shows a grid of route-finding questions driven by FindYourRouteViewModel and turns its states
 * and one-off events into screen changes. onViewCreated binds the layout, registers the back
 * callback, sets up the grid just before the list first draws, then observes viewState and
 * viewEvents. A Success state fills the list controller and may scroll, Error shows the
 * full-screen error with retry, and Loading shows the loader. List clicks, the back key and the
 * retry button all call the view model, which answers with new states or with events such as
 * opening a tour start or going back. Instances should come from createInstance with a bundle from
 * createArguments, since the container id is read from the arguments.
 */
package nl.elviza.mmt.tours.foryou.findyourroute

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.q42.tolbaaken.Tolbaaken
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.elviza.core.extensions.exhaustive
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.databinding.FragmentFindYourRouteBinding
import nl.elviza.mmt.extensions.awaitModelBuild
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.injector
import nl.elviza.mmt.route.editor.ui.ItemSpacingDecorator
import nl.elviza.mmt.tours.details.start.TourStartData
import nl.elviza.mmt.tours.details.start.TourStartDetails
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.foryou.findyourroute.vm.FindYourRouteViewEvent
import nl.elviza.mmt.tours.foryou.findyourroute.vm.FindYourRouteViewModel
import nl.elviza.mmt.tours.foryou.findyourroute.vm.FindYourRouteViewModelFactory
import nl.elviza.mmt.tours.foryou.findyourroute.vm.FindYourRouteViewState
import nl.elviza.mmt.tours.home.ParentOverview
import nl.elviza.mmt.ui.common.HasOnBackPressedCallback
import nl.elviza.mmt.view.FragmentLoadAnimationHelper
import nl.elviza.mmt.view.getErrorMessage
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import kotlin.LazyThreadSafetyMode

class FindYourRouteFragment : RijksFragment(), HasOnBackPressedCallback,
    Injector by injector {

    override val layout = R.layout.fragment_find_your_route

    /**
     * Enabled for the whole view lifecycle, so the back key does not pop this fragment directly;
     * the view model decides, and only a NavigateBack event reaches navigateBack.
     */
    val onBackPressedCallback = object : OnBackPressedCallback(enabled = true) {
        override fun handleOnBackPressed() {
            viewModel.onBackButtonClicked()
        }
    }

    /**
     * Assigned in onViewCreated; every helper below reads it, so none may run before then.
     */
    private lateinit var binding: FragmentFindYourRouteBinding

    /**
     * Read on first use, which happens only when opening a tour start; a fragment made without
     * arguments fails there with IllegalStateException, not at creation.
     */
    private val navigationContainerId: Int by lazy {
        (arguments ?: throw IllegalStateException("No arguments bundle found."))
            .getInt(ARG_NAV_CONTAINER_ID)
    }

    /**
     * ViewModelProvider returns the stored instance for this fragment when one exists, so the
     * factory, which receives the fragment and its arguments, runs only when none is stored.
     */
    private val viewModel: FindYourRouteViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            this,
            FindYourRouteViewModelFactory(
                findYourRouteUseCases,
                rijksAnal,
                rijksService.preferredLocale.getTourApiLanguage(),
                this,
                arguments
            )
        ).get(FindYourRouteViewModel::class.java)
    }

    private val loadAnimationHelper = FragmentLoadAnimationHelper()

    /**
     * Holds the coroutine applying the latest Success; a newer state cancels it so an older scroll
     * cannot land after newer data.
     */
    private var scrollingJob: Job? = null

    /**
     * Each callback is a view model method reference, so clicks, reset and back inside the list go
     * straight to the view model.
     */
    private val findYourRouteQuestionsListController by lazy {
        FindYourRouteQuestionsListController(
            viewModel::onItemClicked,
            viewModel::onResetAnswersClicked,
            viewModel::onBackButtonClicked
        ).apply {
            setFilterDuplicates(true)
        }
    }

    private fun hideFullScreenError() {
        setErrorVisibility(showMessage = false, showRetry = false)
    }

    private fun hideLoadingAnimation() {
        binding.fullScreenLoader.root.setVisible(false)
        loadAnimationHelper.stopLoadingAnimation(
            this,
            binding.fullScreenLoader.loadingAnimationIv,
            binding.fullScreenLoader.root
        )
    }

    private fun initRecyclerViews() {
        val questionsList = binding.questionsList
        // Runs once, just before the first draw; the controller and the grid are both given 2
        // columns so their span math agrees.
        OneShotPreDrawListener.add(questionsList) {
            findYourRouteQuestionsListController.spanCount = 2
            questionsList.layoutManager =
                GridLayoutManager(
                    requireContext(),
                    2
                ).apply {
                    // How many of the 2 columns each item spans is decided by the controller.
                    spanSizeLookup = findYourRouteQuestionsListController.spanSizeLookup
                }

            // Spacing is keyed on the answer_image view id, with the two dimensions as its spacing
            // values.
            questionsList.addItemDecoration(
                ItemSpacingDecorator(
                    R.id.answer_image,
                    R.dimen.find_your_route_answer_artwork_list_spacing,
                    R.dimen.gutter_s
                )
            )

            questionsList.setController(findYourRouteQuestionsListController)
        }
    }

    private fun navigateBack() {
        // Pops only when an entry exists, so with an empty back stack or a detached fragment
        // nothing happens.
        fragmentManager?.takeIf { it.backStackEntryCount > 0 }?.popBackStack()
    }

    private fun observeViewStates() {
        with(viewModel) {
            viewState.observe(viewLifecycleOwner) { state ->
                when (state) {
                    is FindYourRouteViewState.Success -> showFullScreenViewState(state)
                    is FindYourRouteViewState.Error -> showFullScreenError(state)
                    FindYourRouteViewState.Loading -> showLoadingViewState()
                    // A null state is skipped and leaves the screen as it is.
                    null -> return@observe
                }.exhaustive()
            }

            viewEvents.observe(viewLifecycleOwner) { viewEvent ->
                when (viewEvent) {
                    is FindYourRouteViewEvent.NavigateToRouteStart -> onNavigateToTourStartViewEvent(
                        viewEvent.tourId
                    )
                    is FindYourRouteViewEvent.NavigateBack -> navigateBack()
                    null -> {
                        // ignore
                    }
                }.exhaustive()
            }
        }
    }

    private fun onNavigateToTourStartViewEvent(tourId: String) {
        // The tour start opens in the container whose id was passed at creation and also receives
        // that container in its arguments.
        val navigationContainer = NavigationContainer.getForId(navigationContainerId)
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = navigationContainer,
                toFragment = TourStartFragment::class,
                arguments = TourStartFragment.createArguments(
                    TourStartDetails(
                        TourStartData.TourId(tourId),
                        ParentOverview.Home("")
                    ),
                    navigationContainer,
                    showHeaderSubtitle = true
                )
            )
        )
    }

    private fun setErrorVisibility(
        showMessage: Boolean,
        showRetry: Boolean,
        background: Boolean = !showMessage
    ) {
        // The error root shows when either part is needed; the white background is set only when
        // the message shows.
        binding.fullScreenError.root.setVisible(showMessage || showRetry)
        if (showMessage) {
            binding.fullScreenError.root.backgroundResource = R.color.background_wit
        }

        with(binding.fullScreenError) {
            errorMessageTitle.setVisible(showMessage)
            errorMessageSubtitle.setVisible(showMessage)
            errorRetryButton.setVisible(showRetry)
        }
    }

    private fun showFullScreenError(e: FindYourRouteViewState.Error) {
        hideLoadingAnimation()
        // Makes title, subtitle and retry visible before showGenericErrorWithRetry fills them;
        // that call may hide the subtitle again, so the order matters.
        setErrorVisibility(showMessage = true, showRetry = true)
        // Set on every error; setOnClickListener replaces the previous listener, so one tap
        // triggers one retry.
        binding.fullScreenError.errorRetryButton.setOnClickListener {
            viewModel.onFullScreenErrorRetryClicked()
        }

        showGenericErrorWithRetry(e.throwable)
    }

    private fun showFullScreenViewState(success: FindYourRouteViewState.Success) {
        hideFullScreenError()
        hideLoadingAnimation()

        val scrollToItem = success.scrollToItem
        // Cancelling first means that if two Success states arrive quickly, only the second one's
        // data and scroll finish.
        scrollingJob?.cancel()
        // Launched in the view lifecycle scope, so the job ends when the view is destroyed.
        scrollingJob = viewLifecycleOwner.lifecycleScope.launch {
            findYourRouteQuestionsListController.setData(success.itemsList, viewModel)
            if (scrollToItem != null) {
                // Scroll only once the new models are in place
                findYourRouteQuestionsListController.awaitModelBuild()
                Tolbaaken.debug("Scrolling to item $scrollToItem")
                // Once the grid is installed this matches LinearLayoutManager, since
                // GridLayoutManager extends it, and jumps so the item sits at the top; any other
                // manager smooth-scrolls.
                with(binding.questionsList.layoutManager) {
                    when (this) {
                        is LinearLayoutManager -> {
                            scrollToPositionWithOffset(
                                scrollToItem,
                                0
                            )
                        }
                        else -> binding.questionsList.smoothScrollToPosition(scrollToItem)
                    }
                }
            }
        }
    }

    private fun showGenericErrorWithRetry(e: Throwable) {
        hideLoadingAnimation()
        // getErrorMessage yields a string resource id, resolved here to text.
        val message = getString(e.getErrorMessage())
        with(binding.fullScreenError) {
            errorRetryButton.text = getString(R.string.retry)
            val title = getString(R.string.error_unknown)
            errorMessageTitle.text = title
            errorMessageTitle.textColorResource = R.color.text_on_light
            // Hides the subtitle when it would repeat the title, e.g. when the error resolves to
            // the same text as R.string.error_unknown.
            errorMessageSubtitle.setVisible(title != message)
            errorMessageSubtitle.text = message
            errorMessageSubtitle.textColorResource = R.color.text_on_light
        }
        // The resolved message text is what gets logged.
        rijksAnal.logError(message)
    }

    private fun showLoadingAnimation() {
        binding.fullScreenLoader.root.setVisible(true)
        loadAnimationHelper.setupLoadingAnimation(
            this,
            binding.fullScreenLoader.loadingAnimationIv,
            binding.fullScreenLoader.root
        )
    }

    /**
     * Clears any earlier error so the loader is not covered by it.
     */
    private fun showLoadingViewState() {
        hideFullScreenError()
        showLoadingAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before initRecyclerViews and observeViewStates, which both use the binding.
        binding = FragmentFindYourRouteBinding.bind(view)

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // re-added with the next view.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, onBackPressedCallback)

        initRecyclerViews()
        observeViewStates()
    }

    companion object {
        private const val ARG_NAV_CONTAINER_ID = "ARG_NAV_CONTAINER_ID"

        /**
         * The bundle carries only the container id that navigationContainerId reads back.
         */
        fun createArguments(
            @IdRes navigationContainerId: Int
        ): Bundle =
            bundleOf(ARG_NAV_CONTAINER_ID to navigationContainerId)

        /**
         * Sets arguments before the fragment is attached, so the lazy reads of arguments find them
         * later.
         */
        fun createInstance(arguments: Bundle): FindYourRouteFragment =
            FindYourRouteFragment().apply {
                this.arguments = arguments
            }
    }
}

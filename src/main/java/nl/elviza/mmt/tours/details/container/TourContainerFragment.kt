/*
 * Hosts the tour section's child screens in a single container fragment, starting on the tours
 * home screen and then swapping children as navigation requests, browser callbacks and end-of-tour
 * or close actions arrive. Opening a tour by id first clears every child, then hands loading to
 * TourContainerViewModel. That view model's state toggles a loading animation over the child
 * container, and its events either show an error snackbar or request navigation to the tour start
 * screen. Observers are bound to the view lifecycle, so they are set up again each time the view
 * is created.
 */
package nl.elviza.mmt.tours.details.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.navigation.BackStackBehaviour
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.FragmentToursContainerBinding
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.extensions.setVisibleNotInvisible
import nl.elviza.mmt.tours.ContainerFragment
import nl.elviza.mmt.tours.TourDetailsProvider
import nl.elviza.mmt.tours.browser.BrowserFragment
import nl.elviza.mmt.tours.browser.contentviews.TourBrowserItemFragment
import nl.elviza.mmt.tours.container.ContainerFragmentItem
import nl.elviza.mmt.tours.details.TourOverviewDetails
import nl.elviza.mmt.tours.details.start.TourStartData
import nl.elviza.mmt.tours.details.start.TourStartDetails
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.home.ParentOverview
import nl.elviza.mmt.tours.home.ToursHomeFragment
import nl.elviza.mmt.tours.overview.EndOfTourFragment
import nl.elviza.mmt.ui.common.RijksBackHandler
import nl.elviza.mmt.view.FragmentLoadAnimationHelper
import nl.elviza.mmt.view.presentErrorSnackbar

class TourContainerFragment :
    ContainerFragment(),
    TourContainerNavigator,
    TourBrowserItemFragment.Callbacks,
    BrowserFragment.Callbacks,
    RijksBackHandler,
    TourDetailsProvider {

    override val navigationContainer = NavigationContainer.TOUR
    override val layout: Int
        get() = R.layout.fragment_tours_container

    private lateinit var binding: FragmentToursContainerBinding
    /**
     * Created on first access without synchronization, so that first access must stay on one
     * thread.
     */
    private val viewModel: TourContainerViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel { TourContainerViewModel() }
    }
    private val loadAnimationHelper = FragmentLoadAnimationHelper()

    private fun startObservingViewStates() {
        with(viewModel) {
            // Null events and states are dropped, and because observation uses viewLifecycleOwner,
            // observers from a destroyed view are removed rather than stacked with the new ones.
            viewEvents.observe(viewLifecycleOwner) { viewEvent -> viewEvent?.let(::onViewEvent) }
            viewState.observe(viewLifecycleOwner) { viewState -> viewState?.let(::onViewStateUpdate) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentToursContainerBinding.inflate(inflater, container, false)

        // On recreation the child fragment manager restores the previous children itself, so
        // setting the home screen again would add a second copy.
        if (savedInstanceState == null) { // avoid creating this on rotation so that the fragment manager can remain up to date
            // Initial setup
            setCurrentChild(
                childItem = ContainerFragmentItem.ToursHome,
                bundle = ToursHomeFragment.createArguments()
            )
        }

        // Runs on every view creation, including after rotation, so the loading overlay matches
        // the view model's current state.
        startObservingViewStates()

        return binding.root
    }

    /**
     * Clears the existing children synchronously before loading starts, so the tour start screen
     * requested later by the view model does not land on top of old screens.
     */
    fun openTour(tourIdToOpen: String) {
        closeAllChildFragments()
        // Let the fragment manager finish closing all child fragments before the tour is opened.
        childFragmentManager.executePendingTransactions()

        viewModel.openTour(tourId = tourIdToOpen)
    }

    private fun onViewStateUpdate(viewState: TourContainerViewState) {
        when (viewState) {
            is TourContainerViewState.Loading -> showLoadingAnimation()
            is TourContainerViewState.NotLoading -> hideLoadingAnimation()
        }
    }

    @Suppress("UseRequire")
    private fun onViewEvent(viewEvent: TourContainerViewEvent) {
        when (viewEvent) {
            is TourContainerViewEvent.TourLoadingError -> activity?.presentErrorSnackbar(viewEvent.throwable, view)
                ?.let { snackbarWithMessage ->
                    rijksAnal.logError(snackbarWithMessage.message)
                    snackbarWithMessage.snackbar
                }
            is TourContainerViewEvent.NavigateToTourStart -> tourNavigator.requestNavigation(
                TourNavigationRequest(
                    NavigationContainer.TOUR,
                    TourStartFragment::class,
                    TourStartFragment.createArguments(
                        TourStartDetails(
                            TourStartData.PersistedTourId(viewEvent.tour.id, viewEvent.tour.type),
                            ParentOverview.Home(tourLabelsProvider.requireTourLabels()[TourLabels.BOTTOM_NAV_TOUR.ordinal] ?: "")
                        ),
                        NavigationContainer.TOUR
                    )
                )
            )
        }
    }

    /**
     * Passes the request's item, back-stack behaviour, tour parameter and arguments straight to
     * the base class's child switch.
     */
    override fun navigateToMainChild(navRequestTourContainer: TourContainerNavigationRequest) {
        setCurrentChild(
            childItem = navRequestTourContainer.item,
            backStackBehaviour = navRequestTourContainer.backStackBehaviour,
            parameter = navRequestTourContainer.tourParameter,
            bundle = navRequestTourContainer.arguments
        )
    }

    override fun onEndOfTourClicked(tourOverviewDetails: TourOverviewDetails) {
        // Closing all children first means the end-of-tour screen, added with
        // REPLACE_NO_BACKSTACK, does not leave earlier tour screens to return to.
        closeAllChildFragments()
        setCurrentChild(
            childItem = ContainerFragmentItem.EndOfTour,
            backStackBehaviour = BackStackBehaviour.REPLACE_NO_BACKSTACK,
            bundle = EndOfTourFragment.createArguments(tourOverviewDetails)
        )
    }

    override fun onCloseTourSelected(fragmentId: Int) {
        // The close request carries the id of the container that raised it, so only a request from
        // the TOUR container closes these screens.
        if (fragmentId == navigationContainer.id) {
            closeTourScreens()
        }
    }

    override fun closeTourScreens() {
        super.closeTourScreens()
    }

    override fun onNavigationRequestReceived(request: TourNavigationRequest) {
        request.toFragmentTag
        super.onNavigationRequestReceived(request)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * updating the view state
     */
    private fun showLoadingAnimation() {
        // Show loading animation container
        with(binding.toursContainerLoadingFl) {
            // The main child container is hidden while the overlay and its animation run.
            root.setVisible(true)
            binding.mainChildContainer.setVisibleNotInvisible(false)
            loadAnimationHelper.setupLoadingAnimation(this@TourContainerFragment, loadingAnimationIv, root)
        }
    }

    private fun hideLoadingAnimation() {
        // Hide loading animation container
        with(binding.toursContainerLoadingFl) {
            root.setVisible(false)
            // After the overlay is hidden, the main child container is shown again only once the
            // animation has stopped, after a delay of 300 ms.
            loadAnimationHelper.stopLoadingAnimation(
                this@TourContainerFragment,
                loadingAnimationIv,
                root,
                animationDelay = 300L,
                callWhenAnimationEndCallback = {
                    binding.mainChildContainer.setVisibleNotInvisible(true)
                }
            )
        }
    }
}

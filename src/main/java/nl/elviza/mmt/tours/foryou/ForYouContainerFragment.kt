/*
 * Hosts the child screens of the "for you" tab and turns a request to open a user route into
 * navigation to the tour start screen. openUserRoute clears the child stack and then asks the view
 * model to load the route. The view model's view state shows or hides a loading overlay. Its
 * open-route events either show an error snackbar or store the tour and request navigation. Both
 * observers are tied to the view lifecycle and rely on binding, which onViewCreated sets before
 * they are registered.
 */
package nl.elviza.mmt.tours.foryou

import android.os.Bundle
import android.view.View
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.FragmentTourForYouContainerBinding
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
import nl.elviza.mmt.tours.foryou.vm.ForYouContainerViewModel
import nl.elviza.mmt.tours.foryou.vm.ForYouContainerViewState
import nl.elviza.mmt.tours.foryou.vm.OpenRouteViewEvent
import nl.elviza.mmt.tours.home.ParentOverview
import nl.elviza.mmt.ui.common.RijksBackHandler
import nl.elviza.mmt.view.FragmentLoadAnimationHelper
import nl.elviza.mmt.view.showErrorSnackbar

class ForYouContainerFragment : ContainerFragment(),
    RijksBackHandler,
    BrowserFragment.Callbacks,
    TourBrowserItemFragment.Callbacks,
    TourDetailsProvider {

    override val layout = R.layout.fragment_tour_for_you_container
    override val navigationContainer = NavigationContainer.FOR_YOU
    private val loadAnimationHelper = FragmentLoadAnimationHelper()

    /**
     * The view model is built on first access without locking, so it must be touched only from the
     * main thread. The tour API language comes from the preferred locale at that moment and stays
     * fixed for this view model.
     */
    private val viewModel: ForYouContainerViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel {
            ForYouContainerViewModel(userRouteUseCases, rijksService.preferredLocale.getTourApiLanguage())
        }
    }

    private lateinit var binding: FragmentTourForYouContainerBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentTourForYouContainerBinding.bind(view)

        // Called only when the fragment is brand new
        if (savedInstanceState == null) {
            // On recreation the restored child fragments are kept instead of being replaced by the
            // home item.
            setCurrentChild(
                childItem = ContainerFragmentItem.ForYouHome
            )
        }

        observeViewState()
        observeOpenRouteViewEvents()
    }

    /**
     * Opens a User Route screen.
     *
     * @param routeIdToOpen the route identifier to open
     */
    fun openUserRoute(routeIdToOpen: String) {
        closeAllChildFragments()
        // Runs the removals queued by closeAllChildFragments immediately, so no pending
        // transaction is applied after the route's navigation request.
        childFragmentManager.executePendingTransactions()
        viewModel.loadAndOpenRoute(routeIdToOpen)
    }

    override fun onCloseTourSelected(containerId: Int) {
        // Close requests for other containers are ignored; only this tab's container id closes its
        // tour screens.
        if (containerId == navigationContainer.id) {
            closeTourScreens()
        }
    }

    private fun observeViewState() {
        viewModel.viewState.observe(viewLifecycleOwner) {
            // Using the when as a value makes the compiler demand a branch for every state type,
            // so adding a new state fails to compile until it is handled here.
            @Suppress("UNUSED_VARIABLE")
            val exhaustive = when (it) {
                is ForYouContainerViewState.Loading -> showLoadingAnimation()
                is ForYouContainerViewState.Done -> hideLoadingAnimation()
            }
        }
    }

    private fun observeOpenRouteViewEvents() {
        viewModel.openRouteViewEvent.observe(viewLifecycleOwner) {
            @Suppress("UNUSED_VARIABLE")
            val exhaustive = when (it) {
                is OpenRouteViewEvent.Error -> onRouteViewEventError(it)
                is OpenRouteViewEvent.Success -> onRouteViewEventSuccess(it)
            }
        }
    }

    private fun onRouteViewEventError(viewEvent: OpenRouteViewEvent.Error) {
        // With no attached view, no snackbar is shown and nothing is logged. The text of the
        // created snackbar is what gets logged.
        view?.apply {
            val message = context.showErrorSnackbar(viewEvent.throwable, this, null, 0)
            rijksAnal.logError(message.message)
        }
    }

    private fun onRouteViewEventSuccess(viewEvent: OpenRouteViewEvent.Success) {
        // The tour is stored before navigating because the start screen receives only its id and
        // type through PersistedTourId.
        persistentService.storeSavedUserCreatedTour(viewEvent.tour)
        val startFragmentArgs = TourStartFragment.createArguments(TourStartDetails(
            tourStartData = TourStartData.PersistedTourId(
                tourId = viewEvent.tour.id,
                tourType = viewEvent.tour.type
            ),
            parentOverview = ParentOverview.Home("")
        ), NavigationContainer.FOR_YOU, false)
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                NavigationContainer.FOR_YOU,
                TourStartFragment::class,
                startFragmentArgs
            )
        )
    }

    private fun showLoadingAnimation() {
        val loadingBinding = binding.foryouContainerLoadingFl
        loadingBinding.root.setVisible(true)

        loadAnimationHelper.setupLoadingAnimation(
            this,
            loadingBinding.loadingAnimationIv,
            loadingBinding.root
        )
    }

    private fun hideLoadingAnimation() {
        // The overlay is hidden at once. The main child container becomes visible only in the end
        // callback, after the 300 ms animation delay.
        binding.foryouContainerLoadingFl.root.setVisible(false)

        loadAnimationHelper.stopLoadingAnimation(
            this,
            binding.foryouContainerLoadingFl.loadingAnimationIv,
            binding.foryouContainerLoadingFl.root,
            animationDelay = 300L,
            callWhenAnimationEndCallback = { binding.mainChildContainer.setVisibleNotInvisible(true) }
        )
    }

    /**
     * Clicking the end of a tour has no effect in this container.
     */
    override fun onEndOfTourClicked(tourOverviewDetails: TourOverviewDetails) {
        // Nothing to do here
    }
}

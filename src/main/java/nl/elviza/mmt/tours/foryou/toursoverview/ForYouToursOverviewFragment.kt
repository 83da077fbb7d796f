/*
 * Shows the "for you" tour list and switches the screen between a full-screen loader, the list and
 * a full-screen error, driven by the view model's `routesViewState` LiveData. `onCreate` starts
 * loading; `onViewCreated` builds the RecyclerView around the Epoxy controller and then observes
 * both state and navigation events. A `Success` state fills the toolbar title and the controller.
 * An `Error` state shows a retry button that calls `loadViewStates` again. A
 * `NavigateToRouteStartWithId` event becomes a navigation request to the tour start screen in the
 * FOR_YOU container.
 */
package nl.elviza.mmt.tours.foryou.toursoverview

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.epoxy.EpoxyItemSpacingDecorator
import com.trello.rxlifecycle.android.FragmentEvent
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.extensions.exhaustive
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.databinding.FragmentTourForYouTourOverviewBinding
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.tours.details.start.TourStartData
import nl.elviza.mmt.tours.details.start.TourStartDetails
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.foryou.toursoverview.vm.ForYouTourOverviewViewEvent
import nl.elviza.mmt.tours.foryou.toursoverview.vm.ForYouTourOverviewViewModel
import nl.elviza.mmt.tours.foryou.toursoverview.vm.ForYouTourOverviewViewState
import nl.elviza.mmt.tours.home.ParentOverview
import nl.elviza.mmt.view.FragmentLoadAnimationHelper
import nl.elviza.mmt.view.getErrorMessage

/**
 * Members used below but not declared in this class, such as tourLabelsProvider, rijksService,
 * tourNavigator and rijksAnal, come from these supertypes.
 */
class ForYouToursOverviewFragment : RijksFragment(), AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector() {

    override val layout = R.layout.fragment_tour_for_you_tour_overview
    private lateinit var binding: FragmentTourForYouTourOverviewBinding
    /**
     * Lives on the fragment instance rather than the view, so the same controller and adapter are
     * reattached when the view is recreated.
     */
    private val routesController: ForYouToursController by lazy { ForYouToursController() }
    /**
     * NONE is enough because this is only touched from lifecycle callbacks on the main thread,
     * first in onCreate. ViewModelProvider returns the existing instance for this owner, so the
     * factory runs only when none exists. The tour labels and language are fixed at that moment.
     */
    private val viewModel: ForYouTourOverviewViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ForYouTourOverviewViewModel(
                    tourLabelsProvider.requireTourLabels(),
                    rijksService.preferredLocale.getTourApiLanguage()
                ) as T
        }
        ViewModelProvider(this, factory).get(ForYouTourOverviewViewModel::class.java)
    }

    private val loadAnimationHelper = FragmentLoadAnimationHelper()

    companion object {
        // The bundle is normally built with createArguments.
        fun createInstance(arguments: Bundle) = ForYouToursOverviewFragment().apply {
            this.arguments = arguments
        }

        // Stores the container id under the literal key "ARG_NAV_CONTAINER_ID".
        fun createArguments(navContainerId: Int): Bundle = bundleOf(
            Pair("ARG_NAV_CONTAINER_ID", navContainerId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentTourForYouTourOverviewBinding.bind(view)
        binding.tourOverviewRecycler.layoutManager =
            LinearLayoutManager(binding.tourOverviewRecycler.context, LinearLayoutManager.VERTICAL, false)
        binding.tourOverviewRecycler.adapter = routesController.adapter
        binding.tourOverviewRecycler.addItemDecoration(
            EpoxyItemSpacingDecorator(
                binding.tourOverviewRecycler.resources.getDimensionPixelOffset(
                    R.dimen.for_you_top_routes_spacing
                )
            )
        )
        // With no item animator, each setData swaps rows in place without change animations.
        binding.tourOverviewRecycler.itemAnimator = null

        initToolbar()

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed. The
        // latest state is redelivered to a recreated view without reloading. Null values are
        // ignored.
        viewModel.routesViewState.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                when (it) {
                    is ForYouTourOverviewViewState.Loading -> showLoadingViewState()
                    is ForYouTourOverviewViewState.Success -> updateViewWithData(it)
                    is ForYouTourOverviewViewState.Error -> showFullScreenError(it.throwable)
                }
            }
        })

        // Also scoped to the view lifecycle, so events are not handled while the view is gone.
        viewModel.viewEvents.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                onViewEvent(it)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not on every view recreation; a new view gets the
        // current state from the LiveData instead. This is also the first access, so it creates
        // the view model.
        viewModel.loadViewStates()
    }

    private fun initToolbar() {
        binding.tourOverviewFragmentToolbar.tourToolbarTitle.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.text_on_light
            )
        )
        binding.tourOverviewFragmentToolbar.tourToolbarMenuButtonIv.setImageResource(
            R.drawable.ic_chevron_left_black
        )

        // Taps are throttled to one per second. The subscription is dropped on DESTROY_VIEW so it
        // never outlives the binding it touches.
        binding.tourOverviewFragmentToolbar.tourToolbarMenuButtonIv.onClickMaxOncePerSecond {
            navigateBack()
        }.unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
    }

    private fun navigateBack() {
        // Returns quietly when the fragment has no manager, and pops nothing when the back stack
        // is empty.
        val fm = fragmentManager ?: return
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        }
    }

    private fun updateViewWithData(viewState: ForYouTourOverviewViewState.Success) {
        binding.tourOverviewFragmentToolbar.tourToolbarTitle.text = viewState.title
        // The view model is handed to the controller together with the items.
        routesController.setData(viewState.items, viewModel)
        // Clears any earlier error or loader, so a successful retry leaves only the list visible.
        hideFullScreenError()
        hideLoadingAnimation()
    }

    private fun onViewEvent(event: ForYouTourOverviewViewEvent) {
        return when (event) {
            is ForYouTourOverviewViewEvent.NavigateToRouteStartWithId -> onNavigateToTourStartViewEvent(
                event
            )
        }.exhaustive()
    }

    private fun onNavigateToTourStartViewEvent(
        event: ForYouTourOverviewViewEvent.NavigateToRouteStartWithId
    ) {
        // The same container id goes into both the request and the start fragment's arguments.
        val navContainerId = NavigationContainer.FOR_YOU

        tourNavigator.requestNavigation(
            TourNavigationRequest(
                navContainerId,
                TourStartFragment::class,
                TourStartFragment.createArguments(
                    TourStartDetails(
                        TourStartData.TourId(event.tourId),
                        ParentOverview.Home("")
                    ),
                    navContainerId,
                    true
                )
            )
        )
    }

    private fun hideFullScreenError() {
        setErrorVisibility(showError = false, showRetry = false)
    }

    /**
     * The root is visible when either flag is set, and the white background is applied only when
     * showError is true. For example, hideFullScreenError passes false and false, which hides the
     * root, title, subtitle and retry button together.
     */
    private fun setErrorVisibility(
        showError: Boolean,
        showRetry: Boolean,
        showIllustration: Boolean = !showError
    ) {
        binding.fullScreenError.root.setVisible(showError || showRetry)
        if (showError) {
            binding.fullScreenError.root.setBackgroundResource(R.color.background_wit)
        }

        binding.fullScreenError.errorMessageTitle.setVisible(showError)
        binding.fullScreenError.errorMessageSubtitle.setVisible(showError)
        binding.fullScreenError.errorRetryButton.setVisible(showRetry)
    }

    private fun showLoadingViewState() {
        // Hiding the error first means that, after a retry, the loader is not drawn together with
        // the old error.
        hideFullScreenError()
        showLoadingAnimation()
    }

    private fun showLoadingAnimation() {
        binding.fullScreenLoader.root.setVisible(true)
        val animationView = binding.fullScreenLoader.loadingAnimationIv
        loadAnimationHelper.setupLoadingAnimation(
            this,
            animationView,
            binding.fullScreenLoader.root,
            false,
            null
        )
    }

    private fun hideLoadingAnimation() {
        binding.fullScreenLoader.root.setVisible(false)
        val animationView = binding.fullScreenLoader.loadingAnimationIv
        loadAnimationHelper.stopLoadingAnimation(
            this,
            animationView,
            binding.fullScreenLoader.root
        )
    }

    private fun showFullScreenError(throwable: Throwable) {
        hideLoadingAnimation()
        setErrorVisibility(showError = true, showRetry = true)
        // setOnClickListener replaces any earlier listener, so repeated errors do not stack retry
        // handlers.
        binding.fullScreenError.errorRetryButton.setOnClickListener { viewModel.loadViewStates() }

        hideLoadingAnimation()

        // The subtitle is only shown when the error message differs from the generic title
        val message = getString(throwable.getErrorMessage())
        binding.fullScreenError.errorRetryButton.setText(getString(R.string.retry))
        val title = getString(R.string.error_unknown)
        binding.fullScreenError.errorMessageTitle.setText(title)
        binding.fullScreenError.errorMessageTitle.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.text_on_light)
        )
        // This overrides the visibility set by setErrorVisibility. For example, if the throwable
        // maps to the same text as error_unknown, title == message and only the title is shown;
        // any other text shows both lines.
        binding.fullScreenError.errorMessageSubtitle.setVisible(title != message)
        binding.fullScreenError.errorMessageSubtitle.text = message
        binding.fullScreenError.errorMessageSubtitle.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.text_on_light)
        )

        // Logs the resolved, localized message string rather than the throwable itself.
        rijksAnal.logError(message)
    }
}

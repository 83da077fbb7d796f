/*
 * Shows the tours "go to" home screen: a toolbar with a menu button, a search field, three service
 * rows (toilet, cafe, shop) and a list of suggested locations. A lazily built GoToHomeViewModel
 * supplies the view state and route events, and onViewCreated binds the layout before it starts
 * observing them. Service and suggestion clicks go back to the view model. OpenRoute events become
 * navigation requests for a map screen. Search clicks go to the hosting activity, which onAttach
 * requires to implement Callbacks.
 */
package nl.elviza.mmt.tours.goTo.home

import android.content.Context
import android.os.Bundle
import android.view.View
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
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.mmt.NavigationMenuActivity
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.databinding.FragmentTourGotoHomeBinding
import nl.elviza.mmt.databinding.FragmentTourGotoHomeServiceBinding
import nl.elviza.mmt.databinding.TourStartStopBinding
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.tours.browser.common.spaces.RouteToTargetViewEvent
import nl.elviza.mmt.tours.goTo.home.vm.GoToHomeServiceViewState
import nl.elviza.mmt.tours.goTo.home.vm.GoToHomeViewModel
import nl.elviza.mmt.tours.goTo.home.vm.GoToHomeViewState
import nl.elviza.mmt.tours.goTo.home.vm.ServiceViewParser
import nl.elviza.mmt.tours.map.RijksMapFragment
import nl.elviza.mmt.ui.common.TransitionAnimConfig
import nl.elviza.mmt.view.FragmentLoadAnimationHelper

/**
 * Each module interface is implemented by delegating to the object getInjector() returns; members
 * used here but not declared here, such as tourLabelsProvider and tourNavigator, come from these
 * delegates or from RijksFragment.
 */
class GoToHomeFragment : RijksFragment(),
    AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector() {
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window; calls go through
     * ?. for that reason.
     */
    private var callbacks: Callbacks? = null
    override val layout: Int = R.layout.fragment_tour_goto_home

    private lateinit var binding: FragmentTourGotoHomeBinding
    private val loadAnimationHelper = FragmentLoadAnimationHelper()

    /**
     * Built on first access, which happens in startObservingViewState; NONE skips locking because
     * that access happens on the main thread during a lifecycle callback.
     */
    private val viewModel: GoToHomeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel {
            GoToHomeViewModel(
                tourLabels = tourLabelsProvider.requireTourLabels(),
                serviceViewParser = ServiceViewParser(tourLabelsProvider.requireTourLabels())
            )
        }
    }

    interface Callbacks {
        fun onHomeScreenSearchClicked(
            transitionConfig: TransitionAnimConfig,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentTourGotoHomeBinding.bind(view)

        startObservingViewState()

        binding.fragmentToolbar.tourToolbarMenuButtonIv.setOnClickListener {
            onMenuItemClicked()
        }
        binding.fakeSearchView.setOnClickListener {
            onSearchFieldClicked()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement Callbacks fails here at attach time instead of silently
        // ignoring search clicks later.
        callbacks = activity as? Callbacks
            ?: throw IllegalStateException("Activity should implement Callbacks")
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    private fun startObservingViewState() {
        // Observing with viewLifecycleOwner ties both observers to the view, so they stop when the
        // view is destroyed and are registered again when onViewCreated runs for a new view.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            updateView(state)
        }
        viewModel.openRouteViewEvent.observe(viewLifecycleOwner) { openRouteViewEvent ->
            when (openRouteViewEvent) {
                is RouteToTargetViewEvent.OpenRoute -> openRouteToServiceOrSpace(openRouteViewEvent.openMapParams)
            }
        }
    }

    private fun openRouteToServiceOrSpace(params: OpenMapParams) {
        // The same container is given to the request and to the map arguments, so the map fragment
        // receives the id of the container it is shown in.
        val navigationContainer = NavigationContainer.GOTO
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                navigationContainer,
                RijksMapFragment::class,
                RijksMapFragment.createArguments(navigationContainer.id, params)
            )
        )
    }

    private fun updateView(state: GoToHomeViewState) {
        binding.fragmentToolbar.tourToolbarTitle.text = state.title
        binding.fakeSearchView.text = state.inputHint

        // services
        populateServiceView(binding.serviceToilet, state.toiletService)
        populateServiceView(binding.serviceCafe, state.cafeService)
        populateServiceView(binding.serviceShop, state.shopService)

        // suggestions
        state.suggestions.forEach { suggestion ->
            val rowBinding =
                TourStartStopBinding.inflate(layoutInflater, binding.listFixedLocations, true)
            // Clips the preview image to the outline of its container view.
            rowBinding.stopPreviewImageCl.clipToOutline = true
            rowBinding.stopPreviewImage.load(suggestion.image)
            rowBinding.stopTitleAndArtist.text = suggestion.title
            rowBinding.stopRoom.text = suggestion.roomInstruction
            // The shared stop row layout is reused here: the room instruction is shown and the
            // number field is hidden.
            rowBinding.stopRoom.setVisible(true)
            rowBinding.stopMmtNumber.setVisible(false)

            rowBinding.root.setOnClickListener {
                viewModel.onSuggestionClicked(suggestion)
            }
        }
    }

    private fun populateServiceView(
        binding: FragmentTourGotoHomeServiceBinding,
        serviceState: GoToHomeServiceViewState
    ) {
        binding.serviceLabel.text = serviceState.label
        // A null icon maps to 0, which sets no start drawable.
        binding.serviceLabel.setCompoundDrawablesWithIntrinsicBounds(serviceState.icon ?: 0, 0, 0, 0)

        // The listener captures this state's mapFeatureService, so the view model receives the
        // service that belongs to the clicked row.
        binding.serviceLabel.setOnClickListener {
            viewModel.onServiceClicked(serviceState.mapFeatureService)
        }
    }

    private fun onSearchFieldClicked() {
        // The transition choice is made here, and the hosting activity decides what to show with
        // it.
        val transitionConfig =
            TransitionAnimConfig.StandardTransitionConfig(TransitionAnimConfig.TransitionAnim.SLIDE_ZOOM_TOP)
        callbacks?.onHomeScreenSearchClicked(transitionConfig)
    }

    private fun onMenuItemClicked() = openMenu()

    /**
     * activity is null when the fragment is detached, so the menu is not opened then; the menu
     * button view and the Tours feature are passed to NavigationMenuActivity.start.
     */
    private fun openMenu() = activity?.let {
        NavigationMenuActivity.start(
            it,
            binding.fragmentToolbar.tourToolbarMenuButtonIv,
            ApplicationFeature.Tours
        )
    }
}

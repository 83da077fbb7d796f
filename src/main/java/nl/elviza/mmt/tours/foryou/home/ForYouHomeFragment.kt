/*
 * Shows a home screen for tours with a header or tall banner, an optional offer card, a horizontal
 * row of saved routes and a vertical list of curated routes. A view model built through a custom
 * factory loads the data. The fragment observes four streams from it: the main state, the
 * saved-route state, the curated-route state and one-off navigation events, and applies each to
 * the bound layout. Main state drives the loading animation, the full-screen error and the header.
 * The list states feed two Epoxy controllers, and events become tourNavigator requests. Loading
 * starts in onCreate, observing starts in onViewCreated, and saved routes are requested again in
 * onStart and refresh.
 */
package nl.elviza.mmt.tours.foryou.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.epoxy.EpoxyItemSpacingDecorator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import nl.elviza.core.analytics.MYORBannerOrigin
import nl.elviza.core.analytics.logMYORBannerClick
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.Offer
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.InAppOffer
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.extensions.exhaustive
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.NavigationMenuActivity
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.common.Refreshable
import nl.elviza.mmt.databinding.FragmentTourForYouHomeBinding
import nl.elviza.mmt.extensions.getUsableScreenHeight
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.injector
import nl.elviza.mmt.route.editor.RouteEditorFragment
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.details.start.TourStartData
import nl.elviza.mmt.tours.details.start.TourStartDetails
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.foryou.helpers.updateTourOfferImageAspectRatio
import nl.elviza.mmt.tours.foryou.home.vm.CuratedRoutesViewState
import nl.elviza.mmt.tours.foryou.home.vm.ForYouHomeViewEvent
import nl.elviza.mmt.tours.foryou.home.vm.ForYouHomeViewModel
import nl.elviza.mmt.tours.foryou.home.vm.ForYouHomeViewState
import nl.elviza.mmt.tours.foryou.home.vm.SavedRoutesViewState
import nl.elviza.mmt.tours.foryou.toursoverview.ForYouToursOverviewFragment
import nl.elviza.mmt.tours.home.ParentOverview
import nl.elviza.mmt.tours.map.RijksMapFragment
import nl.elviza.mmt.view.FragmentLoadAnimationHelper
import nl.elviza.mmt.view.getErrorMessage

/**
 * Each module interface is delegated to the shared injector, so members such as
 * tourLabelsProvider, rijksService, rijksAnal and tourNavigator come from there rather than from
 * fields of this class.
 */
class ForYouHomeFragment :
    RijksFragment(),
    Refreshable,
    AppModule by injector,
    ServicesModule by injector,
    MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector,
    ForYouModule by injector,
    RouteEditorModule by injector,
    TourProgressModule by injector,
    MapsModule by injector {

    override val layout: Int = R.layout.fragment_tour_for_you_home

    /**
     * Created on first use and kept for the life of the fragment instance, not the view, so a
     * recreated view attaches the same controller's adapter to its new RecyclerView.
     */
    private val savedRoutesController: ForYouSavedRouteController by lazy {
        ForYouSavedRouteController()
    }

    /**
     * Same lifetime as the saved-route controller; feeds the vertical curated list.
     */
    private val curatedRoutesController: ForYouCuratedRoutesController by lazy {
        ForYouCuratedRoutesController()
    }

    /**
     * Assigned in onViewCreated; every view helper below reads it, so none of them may run before
     * that assignment.
     */
    private lateinit var binding: FragmentTourForYouHomeBinding
    private val loadAnimationHelper = FragmentLoadAnimationHelper()

    /**
     * LazyThreadSafetyMode.NONE skips locking, so this must only be read from the main thread, as
     * the lifecycle callbacks here do. ViewModelProvider keeps one instance per class in this
     * fragment's store, so the factory runs only when none is stored yet. The tour labels and API
     * language are therefore read once at creation, and later locale changes do not reach an
     * existing view model.
     */
    private val viewModel: ForYouHomeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                // The factory only ever builds ForYouHomeViewModel, so casting to the requested T
                // is unchecked but matches the class passed at the end.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    ForYouHomeViewModel(
                        tourLabelsProvider.requireTourLabels(),
                        rijksService.preferredLocale.getTourApiLanguage()
                    ) as T
            },
        )[ForYouHomeViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, before any view exists; the results are picked up when
        // observing starts in onViewCreated.
        viewModel.loadViewStates()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must come first because every init and observer method below reaches views
        // through it.
        binding = FragmentTourForYouHomeBinding.bind(view)
        startObservingViewStates()
        initRecyclerViews()
        initErrorViews()
        initToolbar()

        // Pull-to-refresh reloads every view state, not only saved routes, and clears its own
        // spinner right after asking for the reload; hideLoadingAnimation clears it again when a
        // success arrives.
        binding.swiperefresh.setOnRefreshListener {
            viewModel.loadViewStates()
            binding.swiperefresh.isRefreshing = false
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes visible again, for example when coming back from the
        // route editor, so saved routes can change without a full reload.
        viewModel.loadUserSavedRoutesIfNeeded()
    }

    private fun initToolbar() {
        val context = requireContext()
        // This toolbar sits on a light background here, hence the dark text colour and the black
        // menu icon.
        binding.fragmentToolbar.tourToolbarTitle.setTextColor(ContextCompat.getColor(context, R.color.text_on_light))
        binding.fragmentToolbar.tourToolbarMenuButtonIv.setImageResource(R.drawable.ic_menu_black_24dp)
        binding.fragmentToolbar.tourToolbarMenuButtonIv.setOnClickListener {
            onMenuItemClicked()
        }
    }

    /**
     * Called through Refreshable; it only refreshes saved routes, while the swipe gesture reloads
     * everything.
     */
    override fun refresh() {
        viewModel.loadUserSavedRoutesIfNeeded()
    }

    private fun startObservingViewStates() {
        // All four observers are bound to viewLifecycleOwner, so they belong to the current view
        // and a recreated view registers fresh ones.
        viewModel.viewState.observe(viewLifecycleOwner, ::onMainViewStateUpdate)
        viewModel.savedRoutesViewState.observe(viewLifecycleOwner, ::onSavedRoutesViewStateUpdate)
        viewModel.viewEvents.observe(viewLifecycleOwner, ::onViewEvent)
        viewModel.curatedRoutesViewState.observe(viewLifecycleOwner, ::onCuratedRoutesViewStateUpdate)
    }

    private fun onMainViewStateUpdate(viewState: ForYouHomeViewState) {
        when (viewState) {
            is ForYouHomeViewState.Success -> onViewStateSuccess(viewState)
            is ForYouHomeViewState.Loading -> onViewStateLoading()
            is ForYouHomeViewState.Error -> onViewStateError(viewState)
        }
    }

    /**
     * The parameter is nullable and the else branch ignores null or any other state, leaving the
     * section as it was.
     */
    private fun onSavedRoutesViewStateUpdate(viewState: SavedRoutesViewState?) {
        when (viewState) {
            is SavedRoutesViewState.Success -> onSavedRoutesSuccessViewState(viewState)
            is SavedRoutesViewState.Loading -> onSavedRoutesLoadingViewState(viewState)
            is SavedRoutesViewState.Error -> onSavedRoutesErrorViewState(viewState)
            else -> {}
        }
    }

    /**
     * There is no loading branch; anything other than Success or Error, including null, leaves the
     * curated section unchanged.
     */
    private fun onCuratedRoutesViewStateUpdate(viewState: CuratedRoutesViewState?) {
        when (viewState) {
            is CuratedRoutesViewState.Success -> onCuratedRoutesSuccessViewState(viewState)
            is CuratedRoutesViewState.Error -> onCuratedRoutesErrorViewState(viewState)
            else -> {}
        }
    }

    /**
     * Calling exhaustive() on the result makes this when an expression, so the compiler demands a
     * branch for every event type and a new event without a branch fails to compile.
     */
    private fun onViewEvent(viewEvent: ForYouHomeViewEvent) {
        when (viewEvent) {
            is ForYouHomeViewEvent.NavigateToRouteStartWithId -> {
                // Both route-start events share a name but resolve to different overloads by their
                // static type after the smart cast.
                onNavigateToTourStartViewEvent(viewEvent)
            }

            is ForYouHomeViewEvent.NavigateToRouteStart -> {
                onNavigateToTourStartViewEvent(viewEvent)
            }

            is ForYouHomeViewEvent.NavigateToMap -> {
                openRouteToServiceOrSpace(viewEvent.openMapParams)
            }

            is ForYouHomeViewEvent.NavigateToRouteEditor -> {
                navigateToRouteEditor(viewEvent.routeIdNumber)
            }

            is ForYouHomeViewEvent.NavigateToTourOverview -> {
                navigateToTourOverview()
            }
        }.exhaustive()
    }

    /**
     * Editor, overview and map navigation all open their screen inside the container looked up
     * from ForYouContainer's id and pass that id on, so the new screen stays in this tab.
     */
    private fun navigateToRouteEditor(routeIdNumber: Int) {
        val containerId = BottomContainerItem.ForYouContainer.id
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = NavigationContainer.getForId(containerId),
                toFragment = RouteEditorFragment::class,
                arguments = RouteEditorFragment.createArguments(
                    routeIdNumber = routeIdNumber,
                    navigationContainerId = containerId,
                ),
            ),
        )
    }

    private fun navigateToTourOverview() {
        val containerId = BottomContainerItem.ForYouContainer.id
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = NavigationContainer.getForId(containerId),
                toFragment = ForYouToursOverviewFragment::class,
                arguments = ForYouToursOverviewFragment.createArguments(containerId),
            ),
        )
    }

    /**
     * Hands the view model's map parameters to the map screen unchanged.
     */
    private fun openRouteToServiceOrSpace(openMapParams: OpenMapParams) {
        val containerId = BottomContainerItem.ForYouContainer.id
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = NavigationContainer.getForId(containerId),
                toFragment = RijksMapFragment::class,
                arguments = RijksMapFragment.createArguments(containerId, openMapParams),
            ),
        )
    }

    private fun initRecyclerViews() {
        binding.savedRoutesRecycler.apply {
            // setHasFixedSize only applies to the horizontal row, whose size does not depend on
            // its items; the vertical list is left free to change size.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false,
            )
            adapter = savedRoutesController.adapter
            addItemDecoration(
                EpoxyItemSpacingDecorator(
                    resources.getDimensionPixelOffset(R.dimen.for_you_saved_item_spacing),
                ),
            )
            // Item animations are off in both lists, so a new data set replaces items without a
            // change animation.
            itemAnimator = null
        }

        binding.topRoutesRecycler.apply {
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false,
            )
            adapter = curatedRoutesController.adapter
            addItemDecoration(
                EpoxyItemSpacingDecorator(resources.getDimensionPixelOffset(R.dimen.for_you_top_routes_spacing)),
            )
            itemAnimator = null
        }
    }

    /**
     * Hides the loading animation and any error first, then fills the header texts and decides on
     * each of the two optional cards from whether its value is null.
     */
    private fun onViewStateSuccess(viewState: ForYouHomeViewState.Success) {
        hideLoadingAnimation()
        hideError()
        binding.fragmentToolbar.tourToolbarTitle.text = viewState.title
        binding.savedItemsSectionTitle.text = viewState.savedByYouTitle
        binding.topRoutesSectionTitle.text = viewState.curatedRoutesTitle
        // With a banner, the plain toolbar is hidden and the banner's own toolbar shows the same
        // title.
        if (viewState.routeEditorBanner != null) {
            setInAppOfferVisibility(true)
            populateInAppOfferView(viewState.routeEditorBanner, viewState.title)
        } else {
            setInAppOfferVisibility(false)
        }

        if (viewState.offer != null) {
            setOfferVisibility(true)
            populateOfferView(viewState.offer)
        } else {
            setOfferVisibility(false)
        }
    }

    private fun onViewStateLoading() {
        hideError()
        showLoadingAnimation()
    }

    private fun onViewStateError(viewState: ForYouHomeViewState.Error) {
        hideLoadingAnimation()
        setErrorVisibility(messageVisible = true, retryButtonVisible = true)
        // The throwable is mapped to a string resource and shown as the subtitle; the same text is
        // also sent to rijksAnal.logError.
        val message = getString(viewState.throwable.getErrorMessage())
        binding.fullScreenError.errorMessageSubtitle.text = message
        rijksAnal.logError(message)
        // The retry listener is set again on every error state; a click reloads every state, and
        // Loading then hides this error view.
        binding.fullScreenError.errorRetryButton.setOnClickListener {
            viewModel.loadViewStates()
        }
    }

    /**
     * The error view starts hidden; only onViewStateError shows it.
     */
    private fun initErrorViews() {
        binding.fullScreenError.root.setVisible(false)
        binding.fullScreenError.errorMessageTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        binding.fullScreenError.errorMessageSubtitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_dark_grey))
        // Tour labels are keyed by the label's ordinal
        binding.fullScreenError.errorRetryButton.text = tourLabelsProvider.requireTourLabels()[TourLabels.SEARCH_ERROR_RETRY_BUTTON_TEXT.ordinal]
    }

    /**
     * The plain toolbar and the banner swap places: exactly one of them is visible after each
     * call.
     */
    private fun setInAppOfferVisibility(isVisible: Boolean) {
        binding.fragmentToolbar.root.setVisible(!isVisible)
        binding.inAppOfferContainer.root.setVisible(isVisible)
    }

    private fun setOfferVisibility(isVisible: Boolean) {
        binding.offerContainer.root.setVisible(isVisible)
    }

    private fun populateInAppOfferView(inAppOffer: InAppOffer, title: String?) {
        // The banner height is set in pixels from getUsableScreenHeight with the activity and a
        // factor of 0.6f, not from the layout.
        binding.inAppOfferContainer.root.updateLayoutParams<ViewGroup.LayoutParams> {
            height = getUsableScreenHeight(activity, 0.6f)
        }
        binding.inAppOfferContainer.apply {
            forYouBannerToolbar.apply {
                tourToolbarTitle.text = title
                tourToolbarMenuButtonIv.setOnClickListener {
                    onMenuItemClicked()
                }
            }
            forYouBannerTitle.text = inAppOffer.title
            forYouBannerButton.text = inAppOffer.buttonText
            // Logs the click with the for-you origin before the view model handles it; any
            // navigation comes back as a NavigateToRouteEditor event.
            forYouBannerButton.setOnClickListener {
                rijksAnal.logMYORBannerClick(MYORBannerOrigin.forYour)
                viewModel.onOpenRouteEditorClicked()
            }
            val imageView = forYouBannerImageView
            imageView.load(inAppOffer.image)
        }
    }

    private fun populateOfferView(offer: Offer) {
        binding.offerContainer.apply {
            offerTitle.text = offer.title
            offerSubtitle.text = offer.subtitle
            // The image is optional; if it or its URL is null, nothing is loaded into the image
            // view.
            offer.image?.apply {
                defaultImageUrl?.let {
                    Glide.with(context)
                        .load(it)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(binding.offerContainer.offerImage)
                }

                // Width and height are truncated to Int before the aspect ratio is applied, so a
                // size of 1600.7 by 900.9 is passed as 1600 by 900.
                size?.let {
                    val imageView = binding.offerContainer.offerImage
                    imageView.updateTourOfferImageAspectRatio(it.width.toInt(), it.height.toInt())
                }
            }

            offerButton.text = offer.buttonText
            // The whole card is the click target, not just the offer button; a missing
            // buttonMovinDestination makes the click do nothing.
            binding.offerContainer.root.setOnClickListener {
                offer.buttonMovinDestination?.let {
                    viewModel.onOfferClicked(it)
                }
            }
        }
    }

    private fun hideError() {
        setErrorVisibility(messageVisible = false, retryButtonVisible = false)
    }

    /**
     * The container is shown when either part is visible, so a retry button alone still shows;
     * hideError passes false for both and hides it all.
     */
    private fun setErrorVisibility(messageVisible: Boolean, retryButtonVisible: Boolean) {
        binding.fullScreenError.root.setVisible(messageVisible || retryButtonVisible)
        binding.fullScreenError.errorMessageTitle.setVisible(messageVisible)
        binding.fullScreenError.errorMessageSubtitle.setVisible(messageVisible)
        binding.fullScreenError.errorRetryButton.setVisible(retryButtonVisible)
    }

    private fun onCuratedRoutesSuccessViewState(success: CuratedRoutesViewState.Success) {
        // The title and list are hidden for an empty list, but the data is still passed so the
        // controller matches the state.
        seCuratedRoutesSectionVisible(success.items.isNotEmpty())
        curatedRoutesController.setData(success.items, viewModel)
    }

    private fun onCuratedRoutesErrorViewState(error: CuratedRoutesViewState.Error) {
        // On error the curated section is hidden; the controller keeps whatever items it last had.
        seCuratedRoutesSectionVisible(false)
    }

    private fun seCuratedRoutesSectionVisible(isVisible: Boolean) {
        binding.topRoutesRecycler.setVisible(isVisible)
        binding.topRoutesSectionTitle.setVisible(isVisible)
    }

    private fun onSavedRoutesLoadingViewState(savedRoutesViewState: SavedRoutesViewState.Loading) {
        // Loading carries its own items, which are shown right away; section visibility is left as
        // the last Success or Error set it.
        savedRoutesController.setData(savedRoutesViewState.items, viewModel)
    }

    private fun onSavedRoutesSuccessViewState(success: SavedRoutesViewState.Success) {
        savedRoutesController.setData(success.items, viewModel)
        // The section is shown only for a non-empty list; an empty Success hides both its title
        // and its row.
        setUserSavedRoutesSectionVisible(success.items.isNotEmpty())
    }

    private fun setUserSavedRoutesSectionVisible(isVisible: Boolean) {
        binding.savedItemsSectionTitle.setVisible(isVisible)
        binding.savedRoutesRecycler.setVisible(isVisible)
    }

    private fun onSavedRoutesErrorViewState(error: SavedRoutesViewState.Error) {
        // Whatever the controller last showed decides visibility, so routes from an earlier
        // Loading or Success stay on screen after a failed refresh.
        val isSavedRoutesNotEmpty = savedRoutesController.adapter.itemCount > 0
        setUserSavedRoutesSectionVisible(isSavedRoutesNotEmpty)
    }

    private fun showLoadingAnimation() {
        binding.foryouHomeLoadingFl.apply {
            root.setVisible(true)
            // The helper gets the fragment, the animated image view and its container;
            // stopLoadingAnimation takes the same three values to undo it.
            loadAnimationHelper.setupLoadingAnimation(
                this@ForYouHomeFragment,
                loadingAnimationIv,
                root,
            )
        }
    }

    private fun hideLoadingAnimation() {
        binding.foryouHomeLoadingFl.apply {
            root.setVisible(false)
            // Also clears the swipe spinner, so any path that hides the loader ends a
            // pull-to-refresh too.
            binding.swiperefresh.isRefreshing = false
            loadAnimationHelper.stopLoadingAnimation(
                this@ForYouHomeFragment,
                loadingAnimationIv,
                root,
            )
        }
    }

    /**
     * Opens tour start from a tour object, passing both id and type as a persisted tour id.
     */
    private fun onNavigateToTourStartViewEvent(viewEvent: ForYouHomeViewEvent.NavigateToRouteStart) {
        val navigationContainer = NavigationContainer.FOR_YOU
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = navigationContainer,
                toFragment = TourStartFragment::class,
                arguments = TourStartFragment.createArguments(
                    tourStartDetails = TourStartDetails(
                        parentOverview = ParentOverview.Home(
                            toolbarLabel = "",
                        ),
                        tourStartData = TourStartData.PersistedTourId(
                            tourId = viewEvent.tour.id,
                            tourType = viewEvent.tour.type,
                        ),
                    ),
                    navigationContainer = navigationContainer,
                    showHeaderSubtitle = true,
                ),
            ),
        )
    }

    /**
     * Opens tour start from an id alone, using the plain TourId form with no type.
     */
    private fun onNavigateToTourStartViewEvent(viewEvent: ForYouHomeViewEvent.NavigateToRouteStartWithId) {
        val navigationContainer = NavigationContainer.FOR_YOU
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = navigationContainer,
                toFragment = TourStartFragment::class,
                arguments = TourStartFragment.createArguments(
                    tourStartDetails = TourStartDetails(
                        parentOverview = ParentOverview.Home(
                            toolbarLabel = "",
                        ),
                        tourStartData = TourStartData.TourId(
                            tourId = viewEvent.tourId,
                        ),
                    ),
                    navigationContainer = navigationContainer,
                    showHeaderSubtitle = true,
                ),
            ),
        )
    }

    private fun onMenuItemClicked() {
        openMenu()
    }

    private fun openMenu() {
        // Does nothing once the fragment is detached and activity is null. The menu is anchored to
        // the plain toolbar's menu button, even when the banner's button was tapped.
        activity?.let {
            NavigationMenuActivity.start(
                it,
                binding.fragmentToolbar.tourToolbarMenuButtonIv,
                ApplicationFeature.Tours,
            )
        }
    }

    companion object
}

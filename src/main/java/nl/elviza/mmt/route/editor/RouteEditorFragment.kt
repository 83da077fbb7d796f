/*
 * Runs the route editor screen, where the user picks artworks from a filterable grid and builds a
 * route from them. The view model emits two LiveData streams: view states (Loading, Error,
 * Success) that switch between the full-screen loader, the error panel, the filter and artwork
 * lists and the bottom selection bar, and one-shot view events that open dialogs, show snackbar
 * errors, start the tour or go back. Clicks, the system back button and the add, remove and
 * show-route callbacks are all forwarded to the view model. The arguments must come from
 * createArguments before any lazy property is read, and binding is set in onViewCreated before any
 * view setup runs.
 */
package nl.elviza.mmt.route.editor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.robinhood.ticker.TickerUtils
import com.trello.rxlifecycle.android.FragmentEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.extensions.exhaustive
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.databinding.FragmentRouteEditorBinding
import nl.elviza.mmt.extensions.awaitModelBuild
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.extensions.visible
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.route.editor.drawer.BottomSheetRouteSelectionDrawer
import nl.elviza.mmt.route.editor.ui.ArtworksListController
import nl.elviza.mmt.route.editor.ui.FiltersListController
import nl.elviza.mmt.route.editor.ui.ItemSpacingDecorator
import nl.elviza.mmt.route.editor.ui.detail.BottomSheetArtworkDetailDialog
import nl.elviza.mmt.route.editor.vm.ArtworkDetailScreenButtonState
import nl.elviza.mmt.route.editor.vm.ItemsListViewState
import nl.elviza.mmt.route.editor.vm.RouteEditorViewEvent
import nl.elviza.mmt.route.editor.vm.RouteEditorViewModel
import nl.elviza.mmt.route.editor.vm.RouteEditorViewModelFactory
import nl.elviza.mmt.route.editor.vm.RouteEditorViewState
import nl.elviza.mmt.route.editor.vm.SelectionButtonState
import nl.elviza.mmt.tours.details.start.TourStartData
import nl.elviza.mmt.tours.details.start.TourStartDetails
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.home.ParentOverview
import nl.elviza.mmt.ui.common.HasOnBackPressedCallback
import nl.elviza.mmt.view.FragmentLoadAnimationHelper
import nl.elviza.mmt.view.getErrorMessage
import nl.elviza.mmt.view.showErrorSnackbar
import nl.elviza.mmt.extensions.showConfirmationDialog

/**
 * Members used below but not declared here, such as tourLabelsProvider, routeEditorUseCases,
 * userRouteUseCases, rijksService, rijksAnal and tourNavigator, come from the delegated modules,
 * each obtained through getInjector(), or from RijksFragment.
 */
class RouteEditorFragment : RijksFragment(),
    HasOnBackPressedCallback,
    AddRemoveHandlerInterface,
    RouteDrawerEventsHandlerInterface,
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
     * Assigned in onViewCreated, and every view helper below reads it, so calling any of them
     * before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentRouteEditorBinding
    /**
     * Holds the pending scroll-to-top coroutine so that a newer list update can cancel it before
     * starting its own.
     */
    private var scrollingJob: Job? = null

    override val layout = R.layout.fragment_route_editor
    /**
     * Enabled from the start, so a system back press goes to the view model instead of popping the
     * fragment. This fragment only leaves through navigateBack, when a NavigateBack event arrives.
     */
    val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.onBackButtonClicked()
        }
    }
    /**
     * Label map keyed by the ordinal of each TourLabels entry, loaded once on first read. The NONE
     * mode does no locking, which holds here because it is read only from the fragment's
     * main-thread callbacks.
     */
    private val tourLabels: HashMap<Int, String> by lazy(mode = LazyThreadSafetyMode.NONE) {
        tourLabelsProvider.requireTourLabels()
    }
    /**
     * Route number stored under the key used by createArguments. It feeds the view model and the
     * {#} placeholder in the route title.
     */
    private val routeIdNumber: Int by lazy {
        arguments?.getInt(ROUTE_EDITOR_ROUTE_ID_NUMBER_KEY)
            ?: error("Fragment parameter ROUTE_EDITOR_ROUTE_ID_KEY not initialized")
    }
    /**
     * Id of the navigation container, resolved again in onNavigateToTourStartViewEvent when the
     * tour start screen is opened.
     */
    private val navigationContainerId: Int by lazy {
        arguments?.getInt(ARG_NAV_CONTAINER_ID) ?: error("No arguments bundle found.")
    }
    /**
     * The provider is scoped to this fragment, so the factory runs only when no
     * RouteEditorViewModel exists for it yet. Locale, route number, title and arguments are fixed
     * at that moment. For example, a title label "Route {#}" with route number 2 becomes "Route
     * 2".
     */
    private val viewModel: RouteEditorViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        ViewModelProvider(
            this, RouteEditorViewModelFactory(
                routeEditorUseCases,
                rijksAnal,
                userRouteUseCases,
                rijksService.preferredLocale.getTourApiLanguage(),
                routeIdNumber,
                routeEditorRouteTitle.replace("{#}", routeIdNumber.toString()),
                this,
                arguments
            )
        ).get(RouteEditorViewModel::class.java)
    }
    /**
     * One helper drives both loaders, the full-screen one and the one over the artwork list.
     */
    private val loadAnimationHelper = FragmentLoadAnimationHelper()
    /**
     * Filter clicks go straight to the view model. Duplicate filtering is on, so models with
     * repeated ids are dropped instead of causing a build failure.
     */
    private val filtersListController: FiltersListController by lazy {
        FiltersListController(viewModel::onFilterClicked)
            .apply { setFilterDuplicates(true) }
    }
    /**
     * Clicks and long clicks on artworks go to the view model, which answers with view events such
     * as opening the detail dialog.
     */
    internal val artworksListController: ArtworksListController by lazy {
        ArtworksListController(viewModel::onItemClicked, viewModel::onItemLongClicked)
            .apply { setFilterDuplicates(true) }
    }

    /**
     * Each label below is resolved lazily through fetchLabel, so the label map is loaded only when
     * the first label is actually read.
     */
    private val title: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.ROUTE_EDITOR_TITLE)
    }
    private val noItemsSelectedText: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.NO_ITEMS_SELECTED_TEXT)
    }
    private val selectMoreItemsText: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.SELECT_MORE_ITEMS_TEXT)
    }
    private val selectOneMoreItemText: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.SELECT_ONE_MORE_ITEM_TEXT)
    }
    private val viewYourItemsSelectionText: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.VIEW_YOUR_ITEMS_SELECTION_TEXT)
    }
    private val addArtworkButtonText: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.ADD_ARTWORK_BUTTON_TEXT)
    }
    private val removeArtworkButtonText: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.REMOVE_ARTWORK_BUTTON_TEXT)
    }
    private val calculatingRouteMessage: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.CALCULATING_ROUTE_MESSAGE)
    }
    private val editModeButtonTitle: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.EDIT_MODE_BUTTON_TITLE)
    }
    private val noArtworksSelectedTitle: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.NO_ARTWORKS_SELECTED_TITLE)
    }
    private val selectedArtworksSingularMessage: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.SELECTED_ARTWORKS_SINGULAR_MESSAGE)
    }
    private val selectedArtworksPluralMessage: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.SELECTED_ARTWORKS_PLURAL_MESSAGE)
    }
    private val createRouteButtonTitle: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.CREATE_ROUTE_BUTTON_TITLE)
    }
    private val routeEditorCloseTitle: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.ROUTE_EDITOR_CLOSE_TITLE)
    }
    private val routeEditorCloseSubtitle: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.ROUTE_EDITOR_CLOSE_SUBTITLE)
    }
    private val routeEditorCloseOk: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.ROUTE_EDITOR_CLOSE_OK)
    }
    private val routeEditorCloseCancel: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.ROUTE_EDITOR_CLOSE_CANCEL)
    }
    /**
     * Contains a {#} placeholder that the view model factory replaces with the route number.
     */
    private val routeEditorRouteTitle: String by lazy(LazyThreadSafetyMode.NONE) {
        fetchLabel(TourLabels.ROUTE_EDITOR_ROUTE_TITLE)
    }

    /**
     * The filter list gets its controller at once. The artwork grid waits for the pre-draw pass
     * because the number of columns depends on the measured width of the list.
     */
    private fun initRecyclerViews() {
        binding.filtersList.setController(filtersListController)

        // The column count depends on the measured width, so the grid is set up right before the first draw
        binding.artworksList.doOnPreDraw {
            // Room that one column needs: the preferred image size plus the spacing between items.
            val desiredWidth = binding.artworksList.resources
                .getDimension(R.dimen.route_editor_artwork_list_desired_image_size) +
                binding.artworksList.resources
                    .getDimension(R.dimen.route_editor_artwork_list_spacing)
            // Truncates to whole columns. For example, a width of 1080 with 300 per column gives
            // 3.6, which becomes 3, and a width of 500 gives 1, which is raised to the minimum of
            // 3.
            val gridSpanSize = (it.width / desiredWidth).toInt()
            val optimalNumberOfColumns = gridSpanSize.coerceAtLeast(3)
            // The controller's span count must match the GridLayoutManager's, or its
            // spanSizeLookup would compute spans for a different grid.
            artworksListController.setSpanCount(optimalNumberOfColumns)
            with(GridLayoutManager(requireContext(), optimalNumberOfColumns)) {
                spanSizeLookup = artworksListController.spanSizeLookup
                binding.artworksList.layoutManager = this
                // Spacing is applied to the views with id artwork_preview_image, using the same
                // spacing dimension that was counted in desiredWidth.
                binding.artworksList.addItemDecoration(
                    ItemSpacingDecorator(R.id.artwork_preview_image,
                        R.dimen.route_editor_artwork_list_spacing)
                )
                // The controller is attached last, so its first build is laid out by the grid
                // manager configured above.
                binding.artworksList.setController(artworksListController)
            }
        }
    }

    /**
     * Looks up a label by enum ordinal. An absent entry shows the visible text "MISSING
     * TRANSLATION" instead of failing.
     */
    private fun fetchLabel(labels: TourLabels) = tourLabels[labels.ordinal] ?: "MISSING TRANSLATION"

    /**
     * The order matters: binding first because every init step reads it, and observers last so the
     * first state is drawn into views that are already set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentRouteEditorBinding.bind(view)
        initToolbar()
        initGeneralViews()
        initRecyclerViews()
        observeViewStates()
    }

    private fun observeViewStates() {
        // States are observed with viewLifecycleOwner, so updates stop when the view is destroyed
        // and the latest state is delivered again when a new view is created.
        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            if (viewState == null) return@observe
            when (viewState) {
                is RouteEditorViewState.Loading -> {
                    showLoadingViewState(viewState.showCalculatingRouteMessage)
                }
                is RouteEditorViewState.Error -> {
                    showFullScreenError(viewState)
                }
                is RouteEditorViewState.Success -> {
                    showFullScreenViewState(viewState)
                }
            }.exhaustive()
        }
        // Events map one to one onto UI actions: dialogs, a snackbar, forward navigation to tour
        // start, or going back.
        viewModel.viewEvents.observe(viewLifecycleOwner) { viewEvent ->
            if (viewEvent == null) return@observe
            when (viewEvent) {
                is RouteEditorViewEvent.NavigateToArtworkDetailScreen -> {
                    showArtworkDetailDialog(viewEvent.artwork, viewEvent.buttonState)
                }
                is RouteEditorViewEvent.NavigateToListOfSelectedArtworks -> {
                    showRouteDrawerDialog(viewEvent.selectedArtworks)
                }
                is RouteEditorViewEvent.RouteCalculationError -> {
                    showTransientError(viewEvent.throwable)
                }
                is RouteEditorViewEvent.NavigateToRouteStart -> {
                    onNavigateToTourStartViewEvent(viewEvent)
                }
                is RouteEditorViewEvent.NavigateBack -> {
                    navigateBack(viewEvent.showConfirmationDialog)
                }
            }.exhaustive()
        }
    }

    /**
     * Both the counter icon and the view-selection button only notify the view model. Their
     * subscriptions are tied to DESTROY_VIEW through unsubscribeOn.
     */
    private fun initGeneralViews() {
        binding.selectedCounterIcon.onClickMaxOncePerSecond {
            viewModel.onSelectedItemsCounterClicked()
        }.unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)

        binding.viewSelectedItemsButton.onClickMaxOncePerSecond {
            viewModel.onViewSelectedItemsClicked()
        }.unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)

        // The badge animates through the digit character list with an overshoot when the selection
        // count changes.
        binding.selectedCounterBadge.setCharacterLists(TickerUtils.provideNumberList())
        binding.selectedCounterBadge.setAnimationInterpolator(OvershootInterpolator())
    }

    /**
     * The chevron in the toolbar calls onBackButtonClicked, the same path as the system back
     * button, so both go through the view model.
     */
    private fun initToolbar() {
        binding.fragmentToolbar.root.enableTouch()
        binding.fragmentToolbar.tourToolbarMenuButtonIv.setImageResource(R.drawable.ic_chevron_left_black)
        binding.fragmentToolbar.tourToolbarMenuButtonIv.onClickMaxOncePerSecond {
            viewModel.onBackButtonClicked()
        }.unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
        binding.fragmentToolbar.tourToolbarTitle.text = title
        binding.fragmentToolbar.tourToolbarTitle
            .setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_on_light))

        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed and added again on the next onViewCreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    /**
     * Used for route calculation failures. The current screen stays and a snackbar appears, and
     * the message of the value returned by showErrorSnackbar is logged.
     */
    private fun showTransientError(e: Throwable) {
        rijksAnal.logError(
            showErrorSnackbar(
                context = requireContext(),
                error = e,
                rootView = requireView(),
            ).message
        )
    }

    /**
     * Opens TourStartFragment in the container this editor was started in, passing the tour id and
     * type from the event as a persisted tour.
     */
    private fun onNavigateToTourStartViewEvent(viewEvent: RouteEditorViewEvent.NavigateToRouteStart) {
        val navigationContainer = NavigationContainer.getForId(navigationContainerId)
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = navigationContainer,
                toFragment = TourStartFragment::class,
                arguments = TourStartFragment.createArguments(
                    tourStartDetails = TourStartDetails(
                        tourStartData = TourStartData.PersistedTourId(
                            tourId = viewEvent.tour.id,
                            tourType = viewEvent.tour.type
                        ),
                        parentOverview = ParentOverview.Home("")
                    ),
                    navigationContainer = navigationContainer,
                )
            )
        )
    }

    /**
     * The three handler overrides forward the call unchanged to the view model method of the same
     * name.
     */
    override fun onAddOrRemoveButtonClicked(artwork: RouteEditorArtwork) {
        viewModel.onAddOrRemoveButtonClicked(artwork)
    }

    override fun onShowMyRouteClicked() {
        viewModel.onShowMyRouteClicked()
    }

    override fun onDeleteItemClicked(artwork: RouteEditorArtwork) {
        viewModel.onDeleteItemClicked(artwork)
    }

    /**
     * Does nothing when no fragment manager is attached or its back stack is empty.
     */
    private fun popBackStack() {
        fragmentManager?.let {
            if (it.backStackEntryCount > 0) {
                it.popBackStack()
            }
        }
    }

    /**
     * With confirmation, the pop happens only inside the dialog's callback. Without it, the pop
     * happens at once.
     */
    private fun navigateBack(showConfirmationDialog: Boolean) {
        if (showConfirmationDialog) {
            activity?.showConfirmationDialog(
                title = routeEditorCloseTitle,
                subtitle = routeEditorCloseSubtitle,
                positiveText = routeEditorCloseOk,
                negativeText = routeEditorCloseCancel,
            ) {
                popBackStack()
            }
        } else {
            popBackStack()
        }
    }

    /**
     * The calculating-route message appears only when the state asks for it. Otherwise the loader
     * runs without text.
     */
    private fun showLoadingViewState(
        showCalculatingRouteMessage: Boolean,
    ) {
        hideFullScreenError()
        val message = if (showCalculatingRouteMessage) {
            calculatingRouteMessage
        } else null
        showLoadingAnimation(
            binding.fullScreenLoader.root,
            binding.fullScreenLoader.loadingAnimationIv,
            message
        )
    }

    /**
     * Hides the bottom bar, because setErrorVisibility defaults showBottomBar to false when the
     * message is visible.
     */
    private fun showFullScreenError(viewState: RouteEditorViewState.Error) {
        hideLoadingAnimation(binding.fullScreenLoader.root, binding.fullScreenLoader.loadingAnimationIv)
        setErrorVisibility(true, true)
        // The listener is replaced each time. The shared retry button triggers a full reload here,
        // but only the items list in showLoadItemsListError.
        binding.fullScreenError.errorRetryButton.setOnClickListener {
            viewModel.onFullScreenErrorRetryClicked()
        }
        showGenericErrorWithRetry(viewState.throwable)
    }

    /**
     * A Success state always clears the full-screen error and loader. The filters, the items area
     * and the bottom bar are then drawn from its nested states.
     */
    private fun showFullScreenViewState(viewState: RouteEditorViewState.Success) {
        hideFullScreenError()
        hideLoadingAnimation(
            binding.fullScreenLoader.root,
            binding.fullScreenLoader.loadingAnimationIv
        )
        filtersListController.setData(viewState.filters)

        // The items list has its own Loading, Error and Success states, so the grid can reload
        // while the filters and bottom bar stay on screen.
        when (val itemsListViewState = viewState.itemsListViewState) {
            ItemsListViewState.Loading -> {
                showLoadingItemsList()
            }
            is ItemsListViewState.Error -> {
                showLoadItemsListError(itemsListViewState)
            }
            is ItemsListViewState.Success -> {
                showItemsListViewState(
                    success = itemsListViewState,
                    scrollToTop = viewState.scrollToTop
                )
            }
        }.exhaustive()

        showBottomBar(viewState)
    }

    /**
     * Shows the text and hides the button. Only the ViewYourSelection state swaps them back.
     */
    private fun showBottomBarText(text: String) {
        binding.selectedItemsText.text = text
        binding.selectedItemsText.visible = true
        binding.viewSelectedItemsButton.visible = false
    }

    private fun showBottomBar(viewState: RouteEditorViewState.Success) {
        // The badge text is set on every Success state, and the ticker animates from the old value
        // to the new one.
        binding.selectedCounterBadge.text = viewState.selectionViewState.selectedCounter.toString()
        // getSelectionButtonState maps the selection to one of four states. Three show a hint text
        // and only ViewYourSelection shows the button.
        when (viewState.selectionViewState.getSelectionButtonState()) {
            SelectionButtonState.NoItemsSelected -> showBottomBarText(noItemsSelectedText)
            SelectionButtonState.SelectMoreItems -> showBottomBarText(selectMoreItemsText)
            SelectionButtonState.SelectOneMoreItem -> showBottomBarText(selectOneMoreItemText)
            SelectionButtonState.ViewYourSelection -> {
                binding.selectedItemsText.visible = false
                binding.viewSelectedItemsButton.visible = true
                binding.viewSelectedItemsButton.setText(viewYourItemsSelectionText)
            }
        }.exhaustive()
    }

    private fun showLoadingItemsList() {
        hideFullScreenError()
        showLoadingAnimation(binding.artworksListLoader.root, binding.artworksListLoader.loadingAnimationIv)
    }

    /**
     * Uses the same error panel as the full-screen error, but passes true for showBottomBar so the
     * selection bar stays visible.
     */
    private fun showLoadItemsListError(error: ItemsListViewState.Error) {
        hideLoadingAnimation(
            binding.artworksListLoader.root,
            binding.artworksListLoader.loadingAnimationIv,
        )

        setErrorVisibility(true, true, true)
        binding.fullScreenError.errorRetryButton.setOnClickListener {
            viewModel.onLoadItemsListErrorRetryClicked()
        }
        showGenericErrorWithRetry(error.throwable)
    }

    /**
     * Clears any error and the list loader, then hands the items to the controller.
     */
    private fun showItemsListViewState(
        success: ItemsListViewState.Success,
        scrollToTop: Boolean
    ) {
        hideFullScreenError()
        hideLoadingAnimation(binding.artworksListLoader.root, binding.artworksListLoader.loadingAnimationIv)
        artworksListController.setData(success.items)
        // Scrolls only when the state asks for it and the controller reports at least one item.
        // With an empty list there is nothing to scroll to.
        if (scrollToTop && (artworksListController.currentData?.size ?: 0) > 0) {
            scrollingJob?.cancel()
            // Launched in the view lifecycle scope, so a scroll still pending when the view is
            // destroyed is cancelled with it.
            scrollingJob = viewLifecycleOwner.lifecycleScope.launch {
                // Waits for the controller to finish building models, so the scroll applies to the
                // new items and not to the list shown before.
                artworksListController.awaitModelBuild()
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Scrolling to top", null, TolbaakenLogLevel.Debug)
                }
                binding.artworksList.scrollToPosition(0)
            }
        }
    }

    /**
     * The title always shows the generic unknown-error text. The specific message goes into the
     * subtitle and to rijksAnal.
     */
    private fun showGenericErrorWithRetry(e: Throwable) {
        hideLoadingAnimation(binding.fullScreenLoader.root, binding.fullScreenLoader.loadingAnimationIv)
        val errorMessage = getString(getErrorMessage(e))
        binding.fullScreenError.errorRetryButton.setText(getString(R.string.retry))
        val defaultErrorMessageText = getString(R.string.error_unknown)
        val textColor = ContextCompat.getColor(requireContext(), R.color.text_on_light)
        binding.fullScreenError.errorMessageTitle.setText(defaultErrorMessageText)
        binding.fullScreenError.errorMessageTitle.setTextColor(textColor)
        // Runs after setErrorVisibility and overrides it. The subtitle is hidden when the resolved
        // message equals the generic title, so the same text is never shown twice.
        binding.fullScreenError.errorMessageSubtitle.visible = defaultErrorMessageText != errorMessage
        binding.fullScreenError.errorMessageSubtitle.setText(errorMessage)
        binding.fullScreenError.errorMessageSubtitle.setTextColor(textColor)
        rijksAnal.logError(errorMessage)
    }

    private fun hideFullScreenError() {
        setErrorVisibility(
            errorMessageVisible = false,
            retryVisible = false,
        )
    }

    /**
     * The panel is shown when either the message or the retry button is visible. By default the
     * bottom bar shows exactly when no error message does.
     */
    private fun setErrorVisibility(
        errorMessageVisible: Boolean,
        retryVisible: Boolean,
        showBottomBar: Boolean = !errorMessageVisible
    ) {
        setBottomBarVisibility(showBottomBar)
        binding.fullScreenError.root.visible = errorMessageVisible || retryVisible
        if (errorMessageVisible) {
            // The white background is set only when showing a message. Hiding the panel leaves the
            // background as it was.
            binding.fullScreenError.root.setBackgroundResource(R.color.background_wit)
        }
        binding.fullScreenError.errorMessageTitle.visible = errorMessageVisible
        binding.fullScreenError.errorMessageSubtitle.visible = errorMessageVisible
        binding.fullScreenError.errorRetryButton.visible = retryVisible
    }

    private fun setBottomBarVisibility(visible: Boolean) {
        // The early return keeps the text-or-button choice made by showBottomBar when a later
        // state re-applies the same visibility. Otherwise both would be shown again.
        if (binding.bottomBarBackground.visible == visible) return

        binding.bottomBarBackground.visible = visible
        binding.selectedCounterIcon.visible = visible
        binding.selectedCounterBadge.visible = visible
        binding.selectedItemsText.visible = visible
        binding.viewSelectedItemsButton.visible = visible
    }

    /**
     * The container must be a ViewGroup, because the cast fails for any other view.
     */
    private fun showLoadingAnimation(
        containerView: View,
        loadingAnimationIv: ImageView,
        message: String? = null
    ) {
        containerView.visible = true
        loadAnimationHelper.setupLoadingAnimation(
            this,
            loadingAnimationIv,
            containerView as ViewGroup,
            optionalMessage = message
        )
    }

    /**
     * The container is hidden first and then the helper stops the animation in that same
     * container.
     */
    private fun hideLoadingAnimation(containerView: View, loadingAnimationIv: ImageView) {
        containerView.visible = false
        loadAnimationHelper.stopLoadingAnimation(
            this,
            loadingAnimationIv,
            containerLayout = containerView as ViewGroup
        )
    }

    /**
     * Opens the bottom-sheet detail for one artwork, with the button text chosen from its add or
     * remove state.
     */
    private fun showArtworkDetailDialog(
        artwork: RouteEditorArtwork,
        buttonState: ArtworkDetailScreenButtonState
    ) {
        // An artwork without an image opens no dialog at all.
        val image = artwork.image ?: return

        val buttonText =
            if (buttonState == ArtworkDetailScreenButtonState.Add) {
                addArtworkButtonText
            } else {
                removeArtworkButtonText
            }

        // A null title is passed as an empty string.
        val fragment = BottomSheetArtworkDetailDialog.newInstance(
            artwork.title ?: "", image, buttonText, buttonState, artwork
        ).apply {
            // The target fragment and request code let the dialog find this fragment. The request
            // code tells it apart from the route drawer.
            setTargetFragment(this@RouteEditorFragment, SHOW_ITEM_DIALOG_REQUEST_CODE)
        }
        fragment.show(requireFragmentManager(), DIALOG_FRAGMENT_ARTWORK_TAG)
    }

    /**
     * Passes every drawer label together with the current selection, so the drawer can word
     * singular and plural counts and the create-route button.
     */
    private fun showRouteDrawerDialog(selectedArtworks: Set<RouteEditorArtwork>) {
        val fragment = BottomSheetRouteSelectionDrawer.newInstance(
            editModeButtonTitle,
            noArtworksSelectedTitle,
            selectedArtworksSingularMessage,
            selectedArtworksPluralMessage,
            createRouteButtonTitle,
            selectedArtworks
        ).apply {
            setTargetFragment(this@RouteEditorFragment, SHOW_LIST_OF_ROUTE_DIALOG_REQUEST_CODE)
        }
        // Uses the same tag as the artwork detail dialog.
        fragment.show(requireFragmentManager(), DIALOG_FRAGMENT_ARTWORK_TAG)
    }

    /**
     * The request codes only need to differ from each other, so the two dialogs can be told apart
     * through setTargetFragment.
     */
    companion object {
        private const val SHOW_ITEM_DIALOG_REQUEST_CODE = 488442
        private const val SHOW_LIST_OF_ROUTE_DIALOG_REQUEST_CODE = 577342

        private const val DIALOG_FRAGMENT_ARTWORK_TAG = "artwork_dialog_fragment"
        private const val ROUTE_EDITOR_ROUTE_ID_NUMBER_KEY = "ROUTE_EDITOR_ROUTE_ID_NUMBER_KEY"

        private const val ARG_NAV_CONTAINER_ID = "ARG_NAV_CONTAINER_ID"

        /**
         * The bundle should come from createArguments, because the lazy properties read the route
         * number and container id from it.
         */
        fun createInstance(arguments: Bundle): RouteEditorFragment {
            return RouteEditorFragment().apply {
                this.arguments = arguments
            }
        }

        /**
         * Builds the two entries this fragment reads back: the route number and the navigation
         * container id.
         */
        fun createArguments(
            routeIdNumber: Int,
            navigationContainerId: Int,
        ) = bundleOf(
            ROUTE_EDITOR_ROUTE_ID_NUMBER_KEY to routeIdNumber,
            ARG_NAV_CONTAINER_ID to navigationContainerId,
        )
    }
}

/*
 * Shows a tour's start screen: a list of stops that a view model loads and this fragment draws.
 * onCreateView first binds the layout and attaches the adapter. It then subscribes to the view
 * model's state and one-off events, and last asks for items using the tour labels. Loading,
 * success and error states switch between a full-screen loader, the stop list and a full-screen
 * error with retry. Stop and start-button clicks go back through the view model, whose StartTour
 * and NavigateToMap events become navigation requests in the container whose id arrived with the
 * arguments.
 */
package nl.elviza.mmt.tours.details.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.extensions.exhaustive
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.databinding.FragmentTourStartStopListBinding
import nl.elviza.mmt.extensions.getUsableScreenHeight
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.tours.browser.TourBrowserFragment
import nl.elviza.mmt.tours.map.RijksMapFragment
import nl.elviza.mmt.view.FragmentLoadAnimationHelper
import nl.elviza.mmt.view.getErrorMessage

import rx.subscriptions.CompositeSubscription

/**
 * Each module interface is implemented by delegating to getInjector(), so module members can be
 * called here as if they were the fragment's own.
 */
class TourStartFragment : RijksFragment(), AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector() {

    companion object {
        // Arguments
        private const val ARG_NAV_CONTAINER_ID = "ARG_NAV_CONTAINER_ID"
        private const val ARG_SHOW_HEADER_SUBTITLE = "ARG_SHOW_HEADER_SUBTITLE"

        /**
         * Starts from the bundle made by the tour details and adds the container id and the
         * subtitle flag; createInstance should get this bundle, because the lazy fields below
         * throw when arguments are null.
         */
        fun createArguments(
            tourStartDetails: TourStartDetails,
            navigationContainer: NavigationContainer,
            showHeaderSubtitle: Boolean = true
        ): Bundle {
            return tourStartDetails.toBundle().apply {
                putInt(ARG_NAV_CONTAINER_ID, navigationContainer.id)
                putBoolean(ARG_SHOW_HEADER_SUBTITLE, showHeaderSubtitle)
            }
        }

        fun createInstance(arguments: Bundle): TourStartFragment {
            return TourStartFragment().apply { this.arguments = arguments }
        }
    }

    override val layout = R.layout.fragment_tour_start_stop_list

    private lateinit var binding: FragmentTourStartStopListBinding

    /**
     * Built on first read from the arguments bundle; reading it before arguments are set throws
     * IllegalStateException.
     */
    private val tourStartDetails: TourStartDetails by lazy {
        this.arguments?.let {
            TourStartDetails.fromBundle(it)
        } ?: throw IllegalStateException("No arguments bundle found.")
    }

    /**
     * Only a null bundle throws here; if the key is absent, getInt returns 0 and that becomes the
     * container id.
     */
    private val navigationContainerId: Int by lazy {
        this.arguments?.getInt(ARG_NAV_CONTAINER_ID)
            ?: throw IllegalStateException("No arguments bundle found.")
    }

    /**
     * Keyed by TourLabels ordinals, as in the TOUR_START lookup used for the adapter.
     */
    val tourLabels: HashMap<Int, String> by lazy {
        tourLabelsProvider.requireTourLabels()
    }

    private val loadAnimationHelper: FragmentLoadAnimationHelper = FragmentLoadAnimationHelper()

    /**
     * Unsynchronized lazy, created on first access in initListAdapter; it takes 80% of the usable
     * screen height and the TOUR_START label, with an empty label when that key is missing.
     */
    private val stopListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TourStartStopListAdapter(
            ::onTourStopClicked,
            ::baseParentToolbarInitializer,
            { onStartButtonClicked() },
            tourStartViewModel::onOfferClicked,
            ::onBackIconClicked,
            getUsableScreenHeight(activity, 0.8f),
            tourLabels[TourLabels.TOUR_START.ordinal] ?: ""
        )
    }

    /**
     * The subtitle flag defaults to true in createArguments but reads as false when there is no
     * arguments bundle.
     */
    private val tourStartViewModel: TourStartViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val isRouteOverviewNode = arguments?.getBoolean(ARG_SHOW_HEADER_SUBTITLE) ?: false
        TourStartViewModel(
            userRouteFetcher = userRouteUseCases,
            tourLabels = tourLabelsProvider.requireTourLabels(),
            tourStartDetails = tourStartDetails,
            showHeaderSubtitle = isRouteOverviewNode
        )
    }

    /**
     * Cleared in onDestroy, so subscriptions added to it end with the fragment rather than with
     * its view.
     */
    private val imageLoadingSubscription = CompositeSubscription()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The adapter is attached and both observers are registered before loadTourItems, so the
        // Loading and Success states it posts find a ready list.
        binding = FragmentTourStartStopListBinding.inflate(inflater, container, false)
        initListAdapter(binding.stopsListRecyclerView)
        startObservingData()

        // Fetch requested tour data
        tourStartViewModel.loadTourItems(tourLabels)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        imageLoadingSubscription.clear()
    }

    private fun startObservingData() {

        tourStartViewModel.viewEvents.observe(viewLifecycleOwner) { event -> onViewEvent(event) }

        observeTourStartViewState()
    }

    /**
     * Turns one-off view model events into navigation; exhaustive() makes the compiler require a
     * branch for every event type.
     */
    private fun onViewEvent(event: TourStartViewEvent) {
        when (event) {

            is TourStartViewEvent.NavigateToMap -> openRouteToServiceOrSpace(event.openMapParams)

            is TourStartViewEvent.StartTour -> {
                // selectedItemIdOnCreate is the clicked stop's id, or null when the start button
                // asked for the tour without a start item.
                tourNavigator.requestNavigation(
                    TourNavigationRequest(
                        inContainer = NavigationContainer.getForId(navigationContainerId),
                        toFragment = TourBrowserFragment::class,
                        arguments = TourBrowserFragment.createArguments(
                            tourDetails = event.tourDetails,
                            selectedItemIdOnCreate = event.startItem?.id,
                            navigationContainerId = navigationContainerId,
                        )
                    )
                )
            }

        }.exhaustive()
    }


    /**
     * Each state fully sets the screen: Loading hides any error and shows the loader, Success
     * hides both and fills the list, Error shows the error view.
     */
    private fun observeTourStartViewState() {

        // Observe tour start view state
        tourStartViewModel.viewState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is TourStartViewState.Loading -> showLoadingViewState()
                is TourStartViewState.Success -> updateStopListAdapter(state.tourStartItems)
                is TourStartViewState.Error -> showFullScreenError(state.error)
            }
        }
    }

    private fun openRouteToServiceOrSpace(openMapParams: OpenMapParams) {
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = NavigationContainer.getForId(navigationContainerId),
                toFragment = RijksMapFragment::class,
                arguments = RijksMapFragment.createArguments(
                    navigationContainerId,
                    openMapParams
                )
            )
        )
    }

    /**
     * The start button asks the view model for no specific start item, unlike onTourStopClicked,
     * which passes the clicked stop.
     */
    private fun onStartButtonClicked() {
        tourStartViewModel.requestStartTour()
    }

    private fun initListAdapter(view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.adapter = stopListAdapter
    }

    /**
     * Replacing adapter items after hiding the error and loader makes a retry that succeeds
     * restore the list view.
     */
    private fun updateStopListAdapter(items: List<TourStartItem>) {
        hideFullScreenError()
        hideLoadingAnimation()
        stopListAdapter.items = items
    }

    /**
     * Shows the message and retry views; retry reruns loadTourItems, so the Loading and then
     * Success or Error states replay through the observer.
     */
    private fun showFullScreenError(error: Throwable) {
        hideLoadingAnimation()
        setErrorVisibility(showMessages = true, showRetry = true)
        binding.fullScreenError.errorRetryButton.setOnClickListener {
            tourStartViewModel.loadTourItems(tourLabels)
        }

        hideLoadingAnimation()
        val errorLabel = getString(error.getErrorMessage())
        binding.fullScreenError.errorRetryButton.text = getString(R.string.retry)
        val title = getString(R.string.error_unknown)
        binding.fullScreenError.errorMessageTitle.text = title
        binding.fullScreenError.errorMessageTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_on_light))
        // The generic title and the specific label are compared as strings. If getErrorMessage
        // maps the error to R.string.error_unknown, both read the same and the subtitle is hidden
        // so the text is not shown twice.
        binding.fullScreenError.errorMessageSubtitle.setVisible(title != errorLabel)
        binding.fullScreenError.errorMessageSubtitle.text = errorLabel
        binding.fullScreenError.errorMessageSubtitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_on_light))

        // The resolved label, not the Throwable, is what gets logged.
        rijksAnal.logError(errorLabel)
    }

    private fun onTourStopClicked(item: TourStartItem) {
        tourStartViewModel.requestStartTour(item)
    }

    private fun hideFullScreenError() {
        setErrorVisibility(showMessages = false, showRetry = false)
    }

    /**
     * Derives showBackground as the opposite of showMessages before delegating to the
     * three-argument form.
     */
    private fun setErrorVisibility(showMessages: Boolean, showRetry: Boolean) {
        setErrorVisibility(
            showMessages = showMessages,
            showRetry = showRetry,
            showBackground = !showMessages
        )
    }

    /**
     * The error root stays visible while either messages or retry are shown. For example, (false,
     * false) hides everything, and (true, true) shows title, subtitle and button on a white
     * background.
     */
    private fun setErrorVisibility(
        showMessages: Boolean,
        showRetry: Boolean,
        showBackground: Boolean
    ) {
        binding.fullScreenError.root.setVisible(showMessages || showRetry)
        if (showMessages) binding.fullScreenError.root.setBackgroundResource(R.color.background_wit)
        binding.fullScreenError.errorMessageTitle.setVisible(showMessages)
        binding.fullScreenError.errorMessageSubtitle.setVisible(showMessages)
        binding.fullScreenError.errorRetryButton.setVisible(showRetry)
    }

    /**
     * Sends the back icon in the list header to the activity's back handling; nothing happens if
     * the fragment is detached.
     */
    private fun onBackIconClicked() {
        activity?.onBackPressed()
    }

    private fun showLoadingViewState() {

        hideFullScreenError()
        showLoadingAnimation()

    }

    /**
     * The loader container is made visible before the helper sets up its animation with isShown
     * set to false.
     */
    private fun showLoadingAnimation() {
        binding.fullScreenLoader.root.setVisible(true)
        loadAnimationHelper.setupLoadingAnimation(
            fragment = this,
            animView = binding.fullScreenLoader.loadingAnimationIv,
            containerLayout = binding.fullScreenLoader.root,
            isShown = false,
            null
        )
    }

    /**
     * Hides the loader container and stops the animation through the same helper instance that
     * started it.
     */
    private fun hideLoadingAnimation() {
        binding.fullScreenLoader.root.setVisible(false)
        loadAnimationHelper.stopLoadingAnimation(
            this,
            binding.fullScreenLoader.loadingAnimationIv,
            binding.fullScreenLoader.root
        )
    }
}

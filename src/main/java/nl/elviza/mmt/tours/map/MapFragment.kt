/*
 * Base for a tour map screen; subclasses supply the view model, the carousel adapter and openMap.
 * After the view is created it wires the toolbar, buttons, carousel and error screen, then on the
 * next frame loads the map. Loading finds or adds a child MovinMapFragmentWithLifecycle, waits for
 * it to start or resume, and chains the map data, routing extras and GoogleMap Singles into one
 * ReadyMap under a 15-second timeout. Success hands the ReadyMap to a TourMapViewController and
 * the view model; failure hides the map and shows a retry screen that reruns the same load. The
 * view model's viewLoadState drives the loading and error views, and userLocationButtonState
 * drives the location button.
 */
package nl.elviza.mmt.tours.map

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.GoogleMap
import com.jakewharton.rxbinding.view.RxView
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.FragmentEvent
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.LazyThreadSafetyMode
import nl.q42.movin_manager.MapConfiguration
import nl.q42.movin_manager.MapData
import nl.q42.movin_manager.getMapSingle
import nl.elviza.core.domain.RoutingExtras
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.extensions.nullWhenBlank
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.RijksError
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.databinding.FragmentTourMapBinding
import nl.elviza.mmt.extensions.addTo
import nl.elviza.mmt.extensions.setVisibleNotInvisible
import nl.elviza.mmt.extensions.visible
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.TourBackProvider
import nl.elviza.mmt.tours.details.RouteInstructionImageParameter
import nl.elviza.mmt.tours.map.carousel.RouteInstructionImageFragment
import nl.elviza.mmt.tours.map.carousel.TourCarouselAdapter
import nl.elviza.mmt.tours.map.carousel.TourCarouselViewController
import nl.elviza.mmt.tours.map.viewmodel.TourMapViewModel
import nl.elviza.mmt.tours.map.viewmodel.viewstate.ViewLoadState
import nl.elviza.mmt.tours.permissions.PermissionsFragment
import nl.elviza.mmt.tours.permissions.PermissionsHelpers
import nl.elviza.mmt.view.FragmentLoadAnimationHelper
import nl.elviza.mmt.view.getErrorMessage
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Host activity must implement MapContainer. Subclasses provide viewModel, carouselAdapter and
 * openMap, and may override onMenuIconClicked and closeMap.
 */
abstract class MapFragment :
    RijksFragment(),
    Injector by injector,
    TourBackProvider {

    override val layout: Int = R.layout.fragment_tour_map

    /**
     * Bound anew in each onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentTourMapBinding
    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?. so error reports are
     * dropped while detached.
     */
    private var mapCallbacks: MapContainer? = null
    /**
     * Only refreshUserLocationButton reads this, so the button changes only when that method runs
     * after the state is set; that method forces NoLocationAvailable whenever location permission
     * is missing.
     */
    var userLocationButtonState: UserLocationButtonState = UserLocationButtonState.NoActionNeeded

    /**
     * Rebuilt on every onViewCreated so it is bound to the current view lifecycle owner and
     * carousel view.
     */
    lateinit var carouselViewController: TourCarouselViewController

    /**
     * Created once per fragment instance on first access, without locking, so first access must be
     * on one thread; the same manager is handed to every carousel controller this fragment builds.
     */
    private val carouselLayoutManager by lazy(LazyThreadSafetyMode.NONE) {
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }
    /**
     * Stays null until the child map fragment reaches START or RESUME in getAllMapDataObserver,
     * and stays null if context is null at that moment.
     */
    protected var mapViewController: TourMapViewController? = null
    /**
     * Holds the value passed by getMapSingle's prepare callback and is cleared when the GoogleMap
     * arrives, so a non-null value at onDestroy means preparing began but the map never became
     * ready.
     */
    private var onMapPrepareFinishedTs: Long? = null
    private val loadAnimationHelper = FragmentLoadAnimationHelper()

    abstract val viewModel: TourMapViewModel
    /**
     * Holds the view click subscriptions. clear() in onDestroyView unsubscribes them but leaves
     * the composite usable for the next view.
     */
    protected val rxViewsCompositeSubscription = CompositeSubscription()

    abstract val carouselAdapter: TourCarouselAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so an unavailable Play Services can end the screen before
        // loading starts.
        checkGooglePlayServicesAvailability()
    }

    /**
     * A user-resolvable problem shows Google's error dialog with request code 9000; any dismissal
     * of that dialog, resolved or not, reports navigateBackRequest to the container when it is
     * non-null. Any other failure logs, shows a long toast and reports navigateBackRequest even if
     * null. onAttach runs before onCreate, so mapCallbacks is already set here.
     */
    private fun checkGooglePlayServicesAvailability() {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(requireContext())

        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(requireActivity(), result, 9000)?.apply {
                    setOnDismissListener {
                        val cancelActivityNavigationRequest = viewModel.navigateBackRequest
                        cancelActivityNavigationRequest?.let {
                            mapCallbacks?.onMapFragmentLoadingError(it)
                        }
                    }
                    show()
                }
            } else {
                val errorMessage = getString(R.string.tour_map_google_play_services_error)
                rijksAnal.logError(errorMessage)
                activity?.let { activity ->
                    Toast.makeText(
                        activity,
                        R.string.tour_map_google_play_services_error,
                        Toast.LENGTH_LONG
                    ).show()
                }
                mapCallbacks?.onMapFragmentLoadingError(viewModel.navigateBackRequest)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map-load subscription is not in this composite; it ends through unsubscribeOn at
        // DESTROY_VIEW.
        rxViewsCompositeSubscription.clear()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws IllegalStateException at attach time when the activity is not a MapContainer.
        mapCallbacks = (activity as? MapContainer) ?: error("Activity should implement MapContainer")
    }

    override fun onDetach() {
        super.onDetach()
        mapCallbacks = null
    }

    override fun onDestroy() {
        super.onDestroy()
        logExceptionOnMapLoadingTimedOut()
    }

    /**
     * Logs only when the prepare callback fired but no GoogleMap arrived and more than 15,000 ms
     * passed. Example: a stored value of 1,000 and a current time of 20,000 gives 19,000 and is
     * logged; at 10,000 the gap is 9,000 and nothing is logged.
     */
    private fun logExceptionOnMapLoadingTimedOut() {
        onMapPrepareFinishedTs?.let { startTs ->
            val elapsedTimeSinceMapStartedToLoad = System.currentTimeMillis() - startTs
            if (elapsedTimeSinceMapStartedToLoad > 1000L * 15) {
                try {
                    // A null activity or missing service falls through to the message without
                    // network state.
                    val connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    if (connectivityManager != null) {
                        val networkInfo = connectivityManager.activeNetworkInfo
                        // True for any active network that is connected or connecting, whatever
                        // its type.
                        val isWifiAccess =
                            networkInfo != null && networkInfo.isConnectedOrConnecting
                        val error =
                            "TimeOut loading map data: onPrepareMap was called, but onMapReady not. Loading time after onPrepare: " +
                                    elapsedTimeSinceMapStartedToLoad + " ms. hasWifi: " + isWifiAccess
                        Tolbaaken.log(null, error, TimeoutException(error), TolbaakenLogLevel.Error)
                    } else {
                        val error =
                            "TimeOut loading map data: onPrepareMap was called, but onMapReady not. Loading time after onPrepare: " +
                                    elapsedTimeSinceMapStartedToLoad + " ms"
                        Tolbaaken.log(null, error, TimeoutException(error), TolbaakenLogLevel.Error)
                    }
                } catch (e: Exception) {
                    Tolbaaken.log(null, e.message, e, TolbaakenLogLevel.Error)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentTourMapBinding.bind(view)
        // Needs viewModel and carouselAdapter already available, since subclasses supply them
        // before the view exists.
        carouselViewController = TourCarouselViewController(
            viewLifecycleOwner,
            viewModel,
            carouselLayoutManager,
            carouselAdapter,
            binding.tourMapCarousel
        )
        initToolbar()
        initButtons()
        initCarousel()
        initErrorViews()
        // Registered after the carousel controller exists because the map states call
        // setupTourCarouselView.
        observeViewLoadState()

        // Defers the load until after the current layout pass; the isAdded check skips it if the
        // fragment was removed in the meantime.
        view.post {
            if (isAdded) {
                loadMap()
            }
        }
    }

    abstract fun openMap(
        params: OpenMapParams,
        replace: Boolean,
        request: TourNavigationRequest?,
    )

    /**
     * throttleFirst drops taps within one second of the first. Each tap clears the map and empties
     * the view state before onMenuIconClicked, which by default closes via back press. Nothing is
     * wired when context is null.
     */
    private fun initToolbar() {
        context?.let {
            RxView.clicks(binding.tourMapToolbarBackButtonBv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    mapViewController?.cleanMap()
                    viewModel.setEmptyViewState()
                    onMenuIconClicked()
                }.addTo(rxViewsCompositeSubscription)
        }
    }

    open fun onMenuIconClicked() {
        closeMap()
    }

    protected open fun closeMap() {
        activity?.onBackPressed()
    }

    private fun initButtons() {
        // Labels are looked up by enum ordinal, so tourLabels must have an entry at each ordinal
        // used, or the lookup throws.
        binding.tourMapToolbarBackButtonBv.text =
            viewModel.lastOpenedMapParams.tourLabels[TourLabels.MAP_CLOSE.ordinal]
        binding.tourMapResetMapRotationButton.setOnClickListener { mapViewController?.resetMapRotation() }
        refreshUserLocationButton()
    }

    private fun initCarousel() {
        carouselViewController.observeCarouselItems()
        carouselViewController.observeUserSpace()
    }

    /**
     * Switches the shared error layout to the map's look and uses the image retry button instead
     * of the text one; repeat taps within a second are dropped.
     */
    private fun initErrorViews() {
        binding.errorScreenContainer.root.backgroundResource = R.drawable.map_loading_background
        binding.errorScreenContainer.errorMessageTitle.textColorResource = R.color.text_dark_grey
        binding.errorScreenContainer.errorMessageSubtitle.textColorResource = R.color.text_dark_grey
        binding.errorScreenContainer.errorRetryButton.visible = false
        binding.errorScreenContainer.errorRetryImagebutton.visible = true

        RxView.clicks(binding.errorScreenContainer.errorRetryImagebutton)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                retryLoadingMap()
            }.addTo(rxViewsCompositeSubscription)
    }

    private fun retryLoadingMap() {
        loadMap()
    }

    /**
     * Null states are ignored. Loading hides any error and starts the animation; each of the three
     * map states sets up the carousel and hides both loading and error. Load errors do not pass
     * through this state; onMovinMapLoadingFailed shows them directly.
     */
    private fun observeViewLoadState() {
        viewModel.viewLoadState.observe(viewLifecycleOwner) { viewState ->
            viewState?.let {
                Tolbaaken.log(
                    message = "Received view Load State " +
                            viewState, logLevel = TolbaakenLogLevel.Info
                )
                when (viewState) {
                    ViewLoadState.Loading -> {
                        hideError()
                        setLoadingScreenVisibility(true)
                    }
                    ViewLoadState.MapWithLocation,
                    ViewLoadState.MapWithLocationAndRoutes,
                    ViewLoadState.MapWithoutLocation
                    -> {
                        carouselViewController.setupTourCarouselView()
                        setLoadingScreenVisibility(false)
                        hideError()
                    }
                }
            }
        }
    }

    private fun setErrorVisibility(showingMessage: Boolean, showingRetry: Boolean) {
        // The container stays visible when either part is shown, so a retry button can show
        // without text.
        binding.errorScreenContainer.root.visible = showingMessage || showingRetry
        binding.errorScreenContainer.errorMessageTitle.visible = showingMessage
        binding.errorScreenContainer.errorMessageSubtitle.visible = showingMessage
        binding.errorScreenContainer.errorRetryImagebutton.visible = showingRetry
    }

    private fun hideError() {
        setErrorVisibility(false, false)
    }

    private fun loadMap() {

        // findFragmentByTag sees only executed transactions; running pending ones first lets a
        // child added by an earlier load be found instead of added twice.
        childFragmentManager.executePendingTransactions()
        // A retry reuses the existing child fragment; only the Singles are rebuilt on each call.
        val movinMapFragment = getMovinMapFragment() ?: createAndAddNewMapFragment()

        val movinMapDataObserver = getMovinMapDataObserver()
        val googleMapObserver = getGoogleMapObserver(movinMapFragment)
        val routingExtrasObserver = fetchRoutingExtras()

        val allMapDataObserver = getAllMapDataObserver(
            movinMapFragment,
            movinMapDataObserver,
            googleMapObserver,
            routingExtrasObserver
        )

        // With a null context nothing is subscribed and the state never becomes Loading.
        context?.let { startLoadingAndObservingMap(it, allMapDataObserver) }
    }

    private fun getMovinMapFragment() =
        childFragmentManager.findFragmentByTag("MovinMapFragmentWithLifecycle")
                as? MovinMapFragmentWithLifecycle

    private fun createAndAddNewMapFragment(): MovinMapFragmentWithLifecycle {
        val movinMapFragment = MovinMapFragmentWithLifecycle()

        // commit is asynchronous, so the new fragment reaches START later; getAllMapDataObserver
        // waits for that event rather than assuming it.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.tour_map_movin_fragment_container,
                movinMapFragment,
                "MovinMapFragmentWithLifecycle"
            ).commit()
        return movinMapFragment
    }

    /**
     * Location observation starts only when permission is granted. The 15-second timeout covers
     * the whole chain, including the wait for the child fragment to start; when it expires, a
     * TimeoutException reaches onMovinMapLoadingFailed. Results arrive on the main thread, and the
     * subscription ends at DESTROY_VIEW.
     */
    private fun startLoadingAndObservingMap(context: Context, observer: Single<ReadyMap>) {
        if (PermissionsHelpers.mayAccessLocation(context)) {
            viewModel.userSpaceProvider.observe(viewLifecycleOwner)
        }
        viewModel.viewLoadState.value = ViewLoadState.Loading

        observer.timeout(15, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onMovinMapLoadSuccess,
                ::onMovinMapLoadingFailed
            )
            .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
    }

    // data fetch:
    private fun getMovinMapDataObserver(): Single<MapData> {
        return movinManager.rijksMap.observeOn(AndroidSchedulers.mainThread())
    }

    private fun getGoogleMapObserver(movinMapFragment: MovinMapFragmentWithLifecycle): Single<GoogleMap> {
        // The prepare callback stores its value for logExceptionOnMapLoadingTimedOut; success
        // clears it so onDestroy logs nothing. Errors are logged here and still passed on.
        return movinMapFragment.getMapSingle { onMapPrepareFinishedTs = it }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error ->
                Tolbaaken.log(
                    message = "Loading getMovinMap error",
                    e = error,
                    logLevel = TolbaakenLogLevel.Error
                )
            }
            .doOnSuccess {
                onMapPrepareFinishedTs = null
                Tolbaaken.log(
                    message = "Loading getMovinMap success on thread " + Thread.currentThread()
                        .getName(), logLevel = TolbaakenLogLevel.Debug
                )
            }
    }

    private fun fetchRoutingExtras(): Single<RoutingExtras> {
        // The request runs on the io scheduler and its result is delivered on the main thread.
        return rijksService.getRoutingExtras(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getAllMapDataObserver(
        movinMapFragment: MovinMapFragmentWithLifecycle,
        movinMapDataObserver: Single<MapData>,
        googleMapObserver: Single<GoogleMap>,
        routingExtrasObserver: Single<RoutingExtras>,
    ): Single<ReadyMap> {
        // Waits for the first START or RESUME of the child fragment, then runs the three sources
        // one after another: routing extras are subscribed only after map data emits, and the
        // GoogleMap only after that pair exists. Any error fails the whole Single.
        @Suppress("CheckResult")
        return movinMapFragment.lifecycle()
            .filter { it == FragmentEvent.RESUME || it == FragmentEvent.START }
            .take(1)
            .toSingle()
            .flatMap {
                // Makes the child map view transparent while the remaining data loads.
                movinMapFragment.view?.alpha = 0f
                // A null context leaves mapViewController null, which makes onMovinMapLoadSuccess
                // throw.
                mapViewController = context?.let {
                    TourMapViewController(
                        this,
                        it,
                        viewModel,
                        movinMapFragment,
                        binding.tourMapResetMapRotationButton
                    )
                }
                Tolbaaken.log(
                    message = "mapFragment started, going to start loading the extras and google map data.",
                    logLevel = TolbaakenLogLevel.Debug
                )

                return@flatMap movinMapDataObserver
                    .flatMap { movinMapData ->
                        val zipFunction: (RoutingExtras) -> Pair<MapData, RoutingExtras> =
                            { routingsData ->
                                movinMapData to routingsData
                            }
                        routingExtrasObserver.map(zipFunction)
                    }
                    .flatMap { mapData ->
                        val zipFunction: (GoogleMap) -> ReadyMap =
                            { googleMap -> ReadyMap(mapData.first, googleMap, mapData.second) }
                        googleMapObserver.map(zipFunction)
                    }
            }
    }

    /**
     * Hides the loading animation, map and carousel so only the error screen with retry remains.
     */
    private fun onMovinMapLoadingFailed(error: Throwable) {
        Tolbaaken.log(message = "Error loading map", e = error, logLevel = TolbaakenLogLevel.Error)
        setLoadingScreenVisibility(false)
        setMapAndCarouselVisibility(false)
        showErrorWithRetry(error)
    }

    private fun showErrorWithRetry(error: Throwable) {
        // The message falls back to a string resource when it is null or blank; for example, a
        // message of "  " becomes null through nullWhenBlank and the resource text is shown.
        // Analytics receives the raw message, or an empty string when it is null.
        val rijksError = RijksError.fromException(error)
        rijksAnal.logError(rijksError.message ?: "")
        val errorMessage = rijksError.message?.nullWhenBlank() ?: getString(rijksError.getErrorMessage())
        binding.errorScreenContainer.errorMessageSubtitle.text = errorMessage
        setErrorVisibility(true, true)
        setLoadingScreenVisibility(false)
    }

    private fun setMapAndCarouselVisibility(isVisible: Boolean) {
        binding.tourMapMovinFragmentContainerParent.setVisibleNotInvisible(isVisible)
        binding.tourMapCarousel.setVisibleNotInvisible(isVisible)
    }

    /**
     * true starts the loading animation over the loading frame, false stops it.
     */
    private fun setLoadingScreenVisibility(isVisible: Boolean) {
        if (isVisible) {
            loadAnimationHelper.setupLoadingAnimation(
                this,
                binding.tourMapLoadingAnimation,
                binding.tourMapLoadingFl,
                false
            )
        } else {
            loadAnimationHelper.stopLoadingAnimation(
                this,
                binding.tourMapLoadingAnimation,
                binding.tourMapLoadingFl
            )
        }
    }

    /**
     * Throws IllegalStateException if mapViewController was never created. Routing extras reach
     * the view model only after the map view is initialized. initCarousel runs here a second time,
     * after onViewCreated already ran it.
     */
    private fun onMovinMapLoadSuccess(readyMap: ReadyMap) {
        setMapAndCarouselVisibility(true)

        mapViewController?.initializeMapView(readyMap) ?: error("initializeMapView requested on null mapViewController.")

        viewModel.setRoutingExtrasData(readyMap.routingsExtras)

        carouselViewController.observeFocusedItems()
        initCarousel()
    }

    /**
     * Permission may have been granted while the screen was away, so observation and the button
     * are refreshed here; the map controller updates the location button whether or not permission
     * is granted.
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            if (PermissionsHelpers.mayAccessLocation(it)) {
                viewModel.userSpaceProvider.observe(viewLifecycleOwner)
                refreshUserLocationButton()
            }
            mapViewController?.updateLocationButtonAfterChange()
        }
    }

    /**
     * Returns early without a context. Without permission the state is overwritten to
     * NoLocationAvailable; with permission, whatever state was last set is kept. Each visible
     * state sets its label, click action and background; NoActionNeeded only hides the button.
     */
    fun refreshUserLocationButton() {
        val context = context ?: return
        if (!PermissionsHelpers.mayAccessLocation(context)) {
            userLocationButtonState = UserLocationButtonState.NoLocationAvailable
        }

        val locationServicesButton = binding.tourMapLocationServicesButton
        when (userLocationButtonState) {
            UserLocationButtonState.NoLocationAvailable -> {
                locationServicesButton.visible = true
                locationServicesButton.text = viewModel.lastOpenedMapParams.tourLabels[TourLabels.MAP_TURN_LOCATION_SERVICES_ON.ordinal]
                locationServicesButton.setOnClickListener { navigateToPermissions() }
                locationServicesButton.backgroundResource = R.drawable.blue_transparent_button_unpressed
            }
            UserLocationButtonState.RecalculateRoute -> {
                locationServicesButton.visible = true
                locationServicesButton.text = viewModel.lastOpenedMapParams.tourLabels[TourLabels.MAP_RECALCULATE_ROUTE.ordinal]
                locationServicesButton.setOnClickListener { viewModel.onRecalculateRouteClicked() }
                locationServicesButton.backgroundResource = R.drawable.red_transparent_button_unpressed
            }
            UserLocationButtonState.CenterOnUserLocation -> {
                locationServicesButton.visible = true
                locationServicesButton.text = viewModel.lastOpenedMapParams.tourLabels[TourLabels.MAP_SHOW_MY_LOCATION.ordinal]
                locationServicesButton.setOnClickListener { mapViewController?.onCenterMapOnUserLocationClicked() }
                locationServicesButton.backgroundResource = R.drawable.blue_transparent_button_unpressed
            }
            UserLocationButtonState.NoActionNeeded -> {
                locationServicesButton.visible = false
            }
        }
    }

    /**
     * Opens PermissionsFragment in the container from the last opened map parameters.
     */
    private fun navigateToPermissions() {
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                NavigationContainer.getForId(viewModel.lastOpenedMapParams.containerIdToOpenIn),
                PermissionsFragment::class,
                PermissionsFragment.createArguments()
            )
        )
    }

    /**
     * Does nothing when the view already has the target visibility. Showing starts at alpha 0,
     * makes the view visible and fades it to 1 over 650 ms. Hiding starts from the given alpha,
     * fades to 0 and hides the view only when the fade ends. cancel() first stops any fade already
     * running on the view.
     */
    fun animateButtonVisibility(view: ImageView, isVisible: Boolean, alpha: Float) {
        if (view.visible != isVisible) {
            if (isVisible) {
                view.alpha = 0f
                view.visible = isVisible
                val animation = view.animate()
                animation.cancel()
                animation.setDuration(650L).alpha(1f)
            } else {
                view.alpha = alpha
                val animation = view.animate()
                animation.cancel()
                animation.setDuration(650L).alpha(0f).withEndAction { view.visible = isVisible }
            }
        }
    }

    /**
     * Opens the route instruction image screen in the same container as the map, passing floor
     * label, instruction text and image URL.
     */
    protected fun onRouteInstructionClicked(floorLabelText: String, instructionLabelText: String, imageUrl: String) {
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                NavigationContainer.getForId(viewModel.lastOpenedMapParams.containerIdToOpenIn),
                RouteInstructionImageFragment::class,
                RouteInstructionImageFragment.createArguments(
                    RouteInstructionImageParameter(
                        floorLabelText,
                        instructionLabelText,
                        imageUrl
                    )
                )
            )
        )
    }

    protected fun onCarouselStopClicked() {
        closeMap()
    }

    protected fun scrollToNextCarouselItem() {
        carouselViewController.scrollCarouselToNextItem()
    }

    companion object {
        /**
         * Kept in the companion so one instance serves every MapFragment subclass in the module.
         */
        internal val mapConfiguration = MapConfiguration(false, 219.65f, 17f)
    }
}

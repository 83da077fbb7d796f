/*
 * Hosts the tours section of the app. It shows a loading animation until the view model delivers a
 * home state, then fills a bottom tab bar and a view pager whose pages follow the same tab order.
 * Deep-link intents become open requests on the view model, which sends back open events; each
 * event selects a tab and hands the id to that tab's container fragment. Fragment callbacks are
 * passed on to the current tab fragment. The activity also serves the dependency modules by
 * delegating every property to the injector, and it closes itself when a clear-task broadcast
 * arrives.
 */
package nl.elviza.mmt.tours

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment

import com.q42.tolbaaken.Tolbaaken
import com.trello.rxlifecycle.android.ActivityEvent

import java.io.IOException

import kotlin.LazyThreadSafetyMode

import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.analytics.logDeeplinkOpenTour
import nl.elviza.core.analytics.logDeeplinkOpenUnknown
import nl.elviza.core.analytics.logDeeplinkOpenUserRoute
import nl.elviza.core.analytics.logTabClicked
import nl.elviza.core.data.tour.editor.RouteEditorRepo
import nl.elviza.core.data.tour.foryou.ForYouRepo
import nl.elviza.core.data.tour.maps.MapsRepo
import nl.elviza.core.data.tour.route.LocalUserRouteRepo
import nl.elviza.core.data.tour.route.RemoteUserRouteRepo
import nl.elviza.core.data.tour.search.TourSearchRepo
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
import nl.elviza.core.domain.intent.IntentParser
import nl.elviza.core.domain.tour.editor.RouteEditorUseCases
import nl.elviza.core.domain.tour.foryou.ForYouUseCases
import nl.elviza.core.domain.tour.maps.MapsInteractor
import nl.elviza.core.domain.tour.progress.ClearVisitedRoomsUseCase
import nl.elviza.core.domain.tour.progress.GetVisitedRoomsUseCase
import nl.elviza.core.domain.tour.progress.SetVisitedRoomUseCase
import nl.elviza.core.domain.tour.route.UserRouteUseCases
import nl.elviza.core.domain.tour.search.TourSearchUseCases
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.core.navigation.BackStackBehaviour
import nl.elviza.core.navigation.TourNavigator
import nl.elviza.core.services.AuthenticationService
import nl.elviza.core.services.PersistentService
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.TourLabelsProvider
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.PublicationJson
import nl.elviza.core.services.json.isSearchByNumberLanguage
import nl.elviza.core.services.json.isTourSearchLanguage
import nl.elviza.core.utils.DispatchersProvider
import nl.elviza.mmt.InjectorImpl
import nl.elviza.mmt.NavigationMenuActivity
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksActivity
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.withProgressAndErrorPresenter
import nl.elviza.mmt.common.Refreshable
import nl.elviza.mmt.common.Resettable
import nl.elviza.mmt.databinding.ActivityTourContainerBinding
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.registerReceiverCompat
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.BottomContainerItem.ForYouContainer
import nl.elviza.mmt.tours.BottomContainerItem.GoToContainer
import nl.elviza.mmt.tours.BottomContainerItem.HelpContainer
import nl.elviza.mmt.tours.BottomContainerItem.SearchByNumberContainer
import nl.elviza.mmt.tours.BottomContainerItem.TourContainer
import nl.elviza.mmt.tours.browser.BrowserFragment
import nl.elviza.mmt.tours.browser.contentviews.TourBrowserItemFragment
import nl.elviza.mmt.tours.browser.contentviews.TourStopFragment
import nl.elviza.mmt.tours.container.ContainerFragmentItem
import nl.elviza.mmt.tours.details.TourOverviewDetails
import nl.elviza.mmt.tours.details.container.TourContainerFragment
import nl.elviza.mmt.tours.details.container.TourContainerNavigationRequest
import nl.elviza.mmt.tours.details.container.TourContainerNavigator
import nl.elviza.mmt.tours.details.onboarding.OnBoardingTourActivity
import nl.elviza.mmt.tours.foryou.ForYouContainerFragment
import nl.elviza.mmt.tours.goTo.home.GoToHomeFragment
import nl.elviza.mmt.tours.goTo.result.SearchResultFragment
import nl.elviza.mmt.tours.home.ToursHomeFragment
import nl.elviza.mmt.tours.home.ToursHomeViewState
import nl.elviza.mmt.tours.overview.EndOfTourFragment
import nl.elviza.mmt.tours.searchbynumber.SearchByNumberFragment
import nl.elviza.mmt.ui.common.HasOnBackPressedCallback
import nl.elviza.mmt.ui.common.RijksBackHandler
import nl.elviza.mmt.ui.common.TransitionAnimConfig
import nl.elviza.mmt.view.ActivityLoadAnimationHelper

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Each module member at the bottom delegates to the injector. Each fragment callback is passed to
 * the current tab fragment if that fragment implements the same interface, and is only logged when
 * it does not.
 */
class ToursActivity : RijksActivity(),
    AppModule,
    ServicesModule,
    MediaCacheURLModule,
    TourSearchModule,
    UserRouteModule,
    ForYouModule,
    RouteEditorModule,
    TourProgressModule,
    MapsModule,
    TourDetailsProvider,
    ToursHomeFragment.Callbacks,
    TourBrowserItemFragment.Callbacks,
    BrowserFragment.Callbacks,
    SearchByNumberFragment.Callbacks,
    EndOfTourFragment.Callbacks,
    GoToHomeFragment.Callbacks,
    SearchResultFragment.Callbacks,
    TourStopFragment.Callbacks {

    /**
     * Lazy without synchronisation. Every access shown comes from lifecycle callbacks and view
     * listeners on the main thread.
     */
    private val viewModel: ToursViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel { ToursViewModel() }
    }
    private val injector: InjectorImpl = getInjector()

    /**
     * Assigned in registerClearTaskReceiver during onCreate and unregistered in onDestroy, so it
     * is set for the whole lifetime in between.
     */
    private lateinit var clearTaskMonitor: BroadcastReceiver
    private val intentParser = IntentParser()

    /**
     * Stays false until setupWhenDataIsLoaded finishes, and survives recreation through the saved
     * state. While it is false, handleBackPress finishes the activity without touching the
     * adapter.
     */
    private var didLoadToursData = false
    private val loadAnimationHelper by lazy { ActivityLoadAnimationHelper() }
    /**
     * Computed once, from the preferred locale, the first time initToolbar runs. The list index of
     * each item is both its menu order and its view pager page index.
     */
    private val tourTabItems by lazy { generateBottomTabBarItems() }
    private lateinit var binding: ActivityTourContainerBinding
    /**
     * First used after the data has loaded. Building the factory calls requireTourLabels, so the
     * labels must already be in the provider. Page i of the adapter shows
     * tourTabItems[i].fragmentClass.
     */
    private val bottomNavAdapter by lazy {
        ToursBottomAdapter(
            supportFragmentManager,
            ToursFragmentFactory(tourLabelsProvider.requireTourLabels()),
            tourTabItems.map { it.fragmentClass }
        )
    }

    /**
     * Always enabled except during the brief hand-off in handleBackPress, so every back press goes
     * through that method.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBackPress()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(DID_LOAD_TOURS_DATA_KEY, didLoadToursData)
    }

    /**
     * Runs after onCreate, so the loading pipeline has already started when the flag is restored.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        didLoadToursData = savedInstanceState.getBoolean(DID_LOAD_TOURS_DATA_KEY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that fragments restored there, and the adapter's factory
        // later on, find the labels in the provider even after the process was recreated.
        restoreTourLabelsOnProvider()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityTourContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerClearTaskReceiver()
        initToolbar()
        startLoadingTourData()
        // The observer is registered before the launch intent is handled, so the open request made
        // by handleIntent has an observer waiting for it.
        startObservingOpenRouteViewEvents()
        handleIntent(intent)
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    /**
     * Intents delivered to an existing instance take the same deep-link path as the launch intent.
     * A null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Tolbaaken.d("onNewIntent called with data: ${intent?.data}")
        intent?.let { handleIntent(it) }
    }

    /**
     * User-route links are checked before tour links. The method returns true for either kind,
     * even when the intent has no data and so nothing is logged or requested. Any other intent
     * returns false and is logged as an unknown deep link only if it carries data.
     */
    private fun handleIntent(intent: Intent): Boolean {
        if (intentParser.isUserRouteIntent(intent)) {
            val uri = intent.data
            var routeId: String? = null
            uri?.let {
                routeId = intentParser.getUserRouteId(it)
                rijksAnal.logDeeplinkOpenUserRoute(routeId, uri.toString())
                viewModel.requestOpenUserRoute(routeId!!)
            }
            return true
        }

        if (intentParser.isTourIntent(intent)) {
            val uri = intent.data
            var tourId: String? = null
            uri?.let {
                tourId = intentParser.getTourId(it)
                rijksAnal.logDeeplinkOpenTour(tourId, uri.toString())
            }
            // This is the same data as uri above, so the tour is requested only when a link was
            // parsed.
            intent.data?.let {
                viewModel.requestOpenTour(tourId!!)
            }
            return true
        } else {
            intent.data?.let {
                rijksAnal.logDeeplinkOpenUnknown(it.toString())
            }
            return false
        }
    }

    override fun onStart() {
        super.onStart()
        checkShowDeprecationWarning()
    }

    /**
     * Before the data has loaded, back simply closes the activity, because the adapter and the tab
     * pages do not exist yet.
     */
    private fun handleBackPress() {
        if (!didLoadToursData) {
            finish()
            return
        }

        // give first priority to back event in the page, in case it has a backstack
        val isBackstackFragment = bottomNavAdapter.currentFragment?.let { fragment ->
            fragment.childFragmentManager.fragments.lastOrNull() is HasOnBackPressedCallback
        } ?: false

        val rijksBackHandler = bottomNavAdapter.currentFragment as? RijksBackHandler

        when {
            isBackstackFragment -> {
                // The callback is disabled around super.onBackPressed. Otherwise the dispatcher
                // would call this same callback again and recurse, instead of reaching the
                // fragment manager and the other callbacks. It is enabled again at once for later
                // presses.
                onBackPressedCallback.isEnabled = false
                super.onBackPressed()
                onBackPressedCallback.isEnabled = true
            }
            // The handler returns true when it consumed the press. False falls through to
            // finishing the activity.
            rijksBackHandler?.onBackPressed() == true -> return
            else -> finish()
        }
    }

    /**
     * Only fills the provider when it is empty, for example after the process was killed. In that
     * case it copies the map kept in persistent storage.
     */
    private fun restoreTourLabelsOnProvider() {
        if (tourLabelsProvider.tourLabels.isEmpty()) {
            tourLabelsProvider.setTourLabelsMap(persistentService.tourLabels)
        }
    }

    /**
     * The presenter switches between the loading frame and the view pager. On error it logs the
     * message and reports it to analytics. Every content state that reaches the observer runs the
     * full setup, and the cast means any other content type throws.
     */
    private fun startLoadingTourData() {
        binding.activityTourLoadingAnimation.setVisible(true)
        loadAnimationHelper.setupLoadingAnimation(this, binding.activityTourLoadingAnimation)

        viewModel.viewState.withProgressAndErrorPresenter(
            this,
            onErrorCallback = { errorMessage ->
                Tolbaaken.e(errorMessage)
                viewModel.rijksAnal.logError(errorMessage)
            }
        )
            .showProgressAndContentView(
                progressView = binding.activityTourLoadingFl,
                contentView = binding.viewpager
            ).observe {
                Tolbaaken.d("setupWhenDataIsLoaded")
                setupWhenDataIsLoaded(it as ToursHomeViewState)
            }
    }

    /**
     * Each open event first selects its tab, then asks that tab's container fragment to open the
     * id.
     */
    private fun startObservingOpenRouteViewEvents() {
        viewModel.openRouteViewEvent.observe(this) {
            when (it) {
                is OpenEvent.OpenTourEvent -> openTour(it.tourId)
                is OpenEvent.OpenUserRouteEvent -> openUserRoute(it.routeId)
            }
        }
    }

    /**
     * The order is built by inserting at index 1. The start is [Tour, Help] and becomes [Tour,
     * ForYou, Help]. Tour search then gives [Tour, GoTo, ForYou, Help]. Search by number then
     * gives [Tour, SearchByNumber, GoTo, ForYou, Help]. Tour always stays first and Help always
     * stays last.
     */
    private fun generateBottomTabBarItems(): List<BottomContainerItem> {
        val items = mutableListOf<BottomContainerItem>(
            TourContainer,
            HelpContainer,
        )
        items.add(1, ForYouContainer)

        if (rijksService.preferredLocale.isTourSearchLanguage()) {
            items.add(1, GoToContainer)
        }

        if (rijksService.preferredLocale.isSearchByNumberLanguage()) {
            items.add(1, SearchByNumberContainer)
        }

        return items.toList()
    }

    private fun openMenu() {
        NavigationMenuActivity.start(this, binding.activityTourFragmentToolbar, ApplicationFeature.Home)
    }

    /**
     * Each menu item's order is set to its list index, which the selection listener later uses as
     * the page index. Titles start empty and are filled in by setBottomNavigationLabels once the
     * labels arrive.
     */
    private fun initToolbar() {
        tourTabItems.forEachIndexed { order, item ->
            binding.bottomNavigation.menu
                .add(Menu.NONE, item.id, order, "")
                .setIcon(item.tabImage)
        }

        // hide the bottom navigation view while the tours data is loading
        binding.bottomNavigation.setVisible(false)
        // While loading, the toolbar with its menu button is the only navigation, and it is hidden
        // again in setupWhenDataIsLoaded.
        binding.activityTourFragmentToolbar.setVisibility(View.VISIBLE)
        binding.activityTourToolbarMenuButtonIv.setOnClickListener {
            openMenu()
        }
    }

    /**
     * The listener and adapter are set up before the labels, and the flag is set last. Until that
     * point, back presses finish the activity instead of reaching pages that are not ready yet.
     * Onboarding is launched on top only once the tabs exist.
     */
    private fun setupWhenDataIsLoaded(state: ToursHomeViewState) {
        binding.activityTourFragmentToolbar.setVisibility(View.GONE)
        binding.bottomNavigation.setVisible(true)
        initBottomNavigation()
        initViewPager()
        setBottomNavigationLabels(state.tourLabels)
        binding.activityTourLoadingAnimation.setVisible(false)
        loadAnimationHelper.stopLoadingAnimation(
            this,
            binding.activityTourLoadingFl,
            binding.activityTourLoadingAnimation,
        ) {}
        showToursOnboardingIfNeeded()
        didLoadToursData = true
    }

    /**
     * The menu item's order is the page index. Removing the ForYou item later does not renumber
     * the other items, so they still match their pages. An index with no page gives an empty
     * analytics title. The page being left is reset and refreshed before the switch, which happens
     * without animation. Returning true marks the item as selected.
     */
    private fun initBottomNavigation() {
        binding.bottomNavigation.setOnNavigationItemSelectedListener {
            val fragment = bottomNavAdapter.items.getOrNull(it.order)
            val analyticsTitle = tourTabItems.firstOrNull { it.fragmentClass == fragment }?.analyticsTitle ?: ""
            rijksAnal.logTabClicked(analyticsTitle)

            bottomNavAdapter.currentFragment.resetScreen()
            bottomNavAdapter.currentFragment.refreshScreen()
            binding.viewpager.setCurrentItem(it.order, false)
            true
        }
    }

    /**
     * Matches each menu item to its tab by id and looks up that tab's title key. A key missing
     * from the map leaves the title null.
     */
    private fun setBottomNavigationLabels(tourLabels: HashMap<Int, String>) {
        for (i in 0 until binding.bottomNavigation.menu.size()) {
            val menuItem = binding.bottomNavigation.menu.getItem(i)

            val containerItem = tourTabItems.firstOrNull { it.id ==  menuItem.itemId }
            menuItem.title = containerItem?.let { tourLabels[it.tabTitleKey] }
        }
    }

    /**
     * Nullable receiver, so a null fragment, or one that is not Resettable, is a no-op. The same
     * holds for Refreshable below.
     */
    private fun Fragment?.resetScreen() = (this as? Resettable)?.reset()

    private fun Fragment?.refreshScreen() = (this as? Refreshable)?.refresh()

    private fun initViewPager() {
        binding.viewpager.adapter = bottomNavAdapter
        // A limit equal to the page count keeps every page's fragment alive once created. That is
        // what lets openTour and openUserRoute find container fragments in the fragment manager.
        binding.viewpager.offscreenPageLimit = bottomNavAdapter.count
    }

    /**
     * Runs on every onStart. The publication is fetched on the io scheduler and handled on the
     * main thread. The subscription ends at STOP, so a result that arrives after the activity
     * stopped is dropped.
     */
    private fun checkShowDeprecationWarning() {
        val disposable = rijksService.currentPublication()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onPublicationRetrieved(it) },
                { Tolbaaken.e("Unhandled error", it) }
            )
        disposable.unsubscribeOn(this, ActivityEvent.STOP)
    }

    private fun onPublicationRetrieved(publication: PublicationJson) {
        // Error messages win over warnings. When both exist, the warning list is ignored and the
        // dialog cannot be cancelled.
        val messages = publication.deprecationErrorMessages ?: publication.deprecationWarningMessages

        if (messages != null) {
            val language = rijksService.preferredLocale.language

            // The message is shown only if there is one for the preferred language. A missing
            // language entry is logged as a malformed publication.
            publication.getMessageForLanguage(messages, language)?.message
                ?.also { showDeprecationErrorMessage(it, messages == publication.deprecationWarningMessages) }
                ?: Tolbaaken.e("Error, incorrect deprecation publication json: $publication")
        }

        val language = rijksService.preferredLocale.language
        // Independent of the deprecation check. If the language has no ForYou content, that tab's
        // menu item is removed, while its page stays in the adapter.
        if (!publication.isForYouAvailable(language)) {
            binding.bottomNavigation.menu.removeItem(ForYouContainer.id)
        }
    }

    /**
     * A warning offers update and cancel. An error offers only update, and every dismissal or
     * cancel ends all activities in the task. Because the dialog closes after the update button
     * too, choosing update on an error also calls finishAffinity.
     */
    private fun showDeprecationErrorMessage(message: String, isWarning: Boolean): AlertDialog {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setMessage(message)
        alertBuilder.setPositiveButton(R.string.deprecation_message_update_label) { _, _ -> openPlayStore() }

        if (isWarning) {
            alertBuilder.setNegativeButton(R.string.deprecation_message_cancel_label) { dialog, _ -> dialog.dismiss() }
        } else {
            alertBuilder.setOnDismissListener { finishAffinity() }
            alertBuilder.setOnCancelListener { finishAffinity() }
        }
        return alertBuilder.show()
    }

    /**
     * Restricting the intent to the store's package makes resolveActivity return null when the
     * store is missing. In that case the activity logs the error and shows a toast instead of
     * starting anything.
     */
    private fun openPlayStore() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(getString(R.string.rijks_play_store_url))
            setPackage("com.android.vending")
        }

        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
        else {
            val text = getString(R.string.no_playstore_found_text)
            rijksAnal.logError(text)
            Toast.makeText(this, R.string.no_playstore_found_text, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Setting the selected id runs the bottom navigation listener, which switches the page. The
     * first TourContainerFragment among the top-level fragments then opens the tour. If none
     * exists, an exception is logged but not thrown, and the request is lost.
     */
    private fun openTour(tourId: String) {
        binding.bottomNavigation.selectedItemId = TourContainer.id

        val tourContainerFragment = supportFragmentManager.fragments.filterIsInstance<TourContainerFragment>().firstOrNull()
        tourContainerFragment?.openTour(tourId)
            ?: Tolbaaken.e(IllegalStateException("openTour called but TourContainerFragment not found!"))
    }

    /**
     * Same flow as openTour, but for the ForYou tab and its container fragment.
     */
    private fun openUserRoute(routeId: String) {
        binding.bottomNavigation.selectedItemId = ForYouContainer.id

        val forYouContainerFragment = supportFragmentManager.fragments.filterIsInstance<ForYouContainerFragment>().firstOrNull()
        forYouContainerFragment?.openUserRoute(routeId)
            ?: Tolbaaken.e(IllegalStateException("openUserRoute called but ForYouContainerFragment not found!"))
    }

    /**
     * Asks the tour container to show the tour overview, replacing the current child and keeping
     * it on the back stack.
     */
    override fun onToursPreviewMoreClicked(tourOverviewDetails: TourOverviewDetails) {
        navigateInTourContainer(
            TourContainerNavigationRequest.create(
                item = ContainerFragmentItem.TourOverview,
                tourOverviewDetails = tourOverviewDetails,
                backStackBehaviour = BackStackBehaviour.REPLACE_WITH_BACKSTACK
            )
        )
    }

    /**
     * Only reaches the page if the current tab fragment implements BrowserFragment.Callbacks.
     * Otherwise the scroll position is dropped and an error is logged.
     */
    override fun onCloseTourSelected(scrollToPosition: Int) {
        (bottomNavAdapter.currentFragment as? BrowserFragment.Callbacks)?.onCloseTourSelected(scrollToPosition)
            ?: Tolbaaken.e("Current fragment is not TourContainerFragment. ${bottomNavAdapter.currentFragment}")
    }

    /**
     * Forwarded only if the current tab fragment implements BrowserFragment.Callbacks, otherwise
     * just logged.
     */
    override fun onEndOfTourClicked(tourOverviewDetails: TourOverviewDetails) {
        (bottomNavAdapter.currentFragment as? BrowserFragment.Callbacks)?.onEndOfTourClicked(tourOverviewDetails)
            ?: Tolbaaken.e("Current fragment does not implement BrowserFragment.Callbacks. ${bottomNavAdapter.currentFragment}")
    }

    /**
     * Forwarded only if the current tab fragment implements TourBrowserItemFragment.Callbacks.
     * Otherwise the click is lost.
     */
    override fun onDiscoverMoreToursClicked() {
        (bottomNavAdapter.currentFragment as? TourBrowserItemFragment.Callbacks)?.onDiscoverMoreToursClicked()
            ?: Tolbaaken.e("Current fragment does not implement TourBrowserItemFragment.Callbacks. ${bottomNavAdapter.currentFragment}")
    }

    /**
     * The transition config is handed to the current tab only if that tab implements
     * GoToHomeFragment.Callbacks.
     */
    override fun onHomeScreenSearchClicked(config: TransitionAnimConfig) {
        (bottomNavAdapter.currentFragment as? GoToHomeFragment.Callbacks)?.onHomeScreenSearchClicked(config)
            ?: Tolbaaken.e("Current fragment does not implement SearchHomeFragment.Callbacks. ${bottomNavAdapter.currentFragment}")
    }

    /**
     * The found stop is forwarded only if the current tab implements
     * SearchByNumberFragment.Callbacks.
     */
    override fun onSearchByNumberResultFound(stop: Stop) {
        (bottomNavAdapter.currentFragment as? SearchByNumberFragment.Callbacks)?.onSearchByNumberResultFound(stop)
            ?: Tolbaaken.e("Current fragment does not implement SearchByNumberFragment.Callbacks. ${bottomNavAdapter.currentFragment}")
    }

    /**
     * The flag is stored right after launching, so onboarding appears at most once for as long as
     * the stored flag stays true.
     */
    private fun showToursOnboardingIfNeeded() {
        // for case in which the route data is available, but the user needs to go through the tour onboarding
        if (!persistentService.didShowTourOnboarding) {
            startActivity(Intent(this, OnBoardingTourActivity::class.java))
            persistentService.didShowTourOnboarding = true
        }
    }

    /**
     * Works only if the current tab fragment is a TourContainerNavigator. From any other tab the
     * request is logged and dropped.
     */
    private fun navigateInTourContainer(request: TourContainerNavigationRequest) {
        val mainFragment = bottomNavAdapter.currentFragment

        if (mainFragment is TourContainerNavigator) {
            mainFragment.navigateToMainChild(request)
        } else {
            Tolbaaken.e("navigateInTourContainer called but current main fragment is not a TourMainChildNavigator: $mainFragment")
        }
    }

    companion object {
        private const val DID_LOAD_TOURS_DATA_KEY = "DID_LOAD_TOURS_DATA_KEY"

        private fun createIntent(activity: Activity) = Intent(activity, ToursActivity::class.java)

        /**
         * An immutable PendingIntent that opens this activity with a plain intent carrying no
         * extras.
         */
        fun createPendingIntent(activity: Activity): PendingIntent {
            return PendingIntent.getActivity(
                activity,
                300,
                createIntent(activity),
                PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * The action is scoped with the package name. registerClearTaskReceiver listens for
         * exactly this action.
         */
        fun getClearTaskActionName(applicationContext: Context) = "${applicationContext.packageName}.ACTION_CLEAR_TASK"
    }

    /**
     * The clicked stop is forwarded only if the current tab implements
     * SearchResultFragment.Callbacks, otherwise it is logged.
     */
    override fun onSearchResultClicked(stop: Stop) {
        (bottomNavAdapter.currentFragment as? SearchResultFragment.Callbacks)?.onSearchResultClicked(stop)
            ?: Tolbaaken.e("Current fragment does not implement SearchResultFragment.Callbacks. ${bottomNavAdapter.currentFragment}")
    }

    private fun registerClearTaskReceiver() {
        // Any broadcast with the clear-task action finishes this activity and removes its task
        // from recents, whatever the intent holds.
        clearTaskMonitor = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                finishAndRemoveTask()
            }
        }

        registerReceiverCompat(clearTaskMonitor, IntentFilter().apply {
            addAction(getClearTaskActionName(this@ToursActivity))
        })
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(clearTaskMonitor)
        super.onDestroy()
    }

    /**
     * This and every module member below simply return the injector's instance, so the activity
     * and its fragments share the same services.
     */
    override val appContext: Context
        get() = injector.appContext

    override fun getCacheOrWebUri(url: String): Uri {
        return injector.getCacheOrWebUri(url)
    }

    /**
     * Any IOException from the injector while setting the data source is passed on to the caller.
     */
    @Throws(IOException::class)
    override fun setMediaPlayerDataSource(mediaPlayer: MediaPlayer, url: String) {
        injector.setMediaPlayerDataSource(mediaPlayer, url)
    }

    override val authenticationService: AuthenticationService
        get() = injector.authenticationService

    override val clearVisitedRoomsUseCase: ClearVisitedRoomsUseCase
        get() = injector.clearVisitedRoomsUseCase

    override val dispatchersProvider: DispatchersProvider
        get() = injector.dispatchersProvider

    override val forYouUseCases: ForYouUseCases
        get() = injector.forYouUseCases

    override val getVisitedRoomsUseCase: GetVisitedRoomsUseCase
        get() = injector.getVisitedRoomsUseCase

    override val localUserRouteRepo: LocalUserRouteRepo
        get() = injector.localUserRouteRepo

    override val mapsRepo: MapsRepo
        get() = injector.mapsRepo

    override val mapsUseCases: MapsInteractor
        get() = injector.mapsUseCases

    override val persistentService: PersistentService
        get() = injector.persistentService

    override val remoteForYouRepo: ForYouRepo
        get() = injector.remoteForYouRepo

    override val remoteRouteEditorRepo: RouteEditorRepo
        get() = injector.remoteRouteEditorRepo

    override val remoteTourSearchRepo: TourSearchRepo
        get() = injector.remoteTourSearchRepo

    override val remoteUserRouteRepo: RemoteUserRouteRepo
        get() = injector.remoteUserRouteRepo

    /**
     * Analytics logger used above for deep links, tab clicks and errors.
     */
    override val rijksAnal: RijksAnalyticsLogger
        get() = injector.rijksAnal

    override val rijksService: RijksService
        get() = injector.rijksService

    override val routeEditorUseCases: RouteEditorUseCases
        get() = injector.routeEditorUseCases

    override val setVisitedRoomUseCase: SetVisitedRoomUseCase
        get() = injector.setVisitedRoomUseCase

    /**
     * The provider whose labels onCreate restores and the adapter's factory requires.
     */
    override val tourLabelsProvider: TourLabelsProvider
        get() = injector.tourLabelsProvider

    override val tourNavigator: TourNavigator
        get() = injector.tourNavigator

    override val tourSearchUseCases: TourSearchUseCases
        get() = injector.tourSearchUseCases

    override val userRouteUseCases: UserRouteUseCases
        get() = injector.userRouteUseCases
}

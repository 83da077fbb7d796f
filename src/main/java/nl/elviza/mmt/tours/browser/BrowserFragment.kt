/*
 * Shows a tour's stop pages as a Compose screen. UI events go either to the abstract
 * BrowserViewModel that subclasses supply or to this fragment's own handlers, which hand close and
 * map requests to the host activity or the tour navigator. The arguments bundle supplies the tour
 * details, the start item id and the navigation container id, each read lazily on first use and
 * then cached. The host activity must implement Callbacks: the reference is set in onAttach and
 * cleared in onDetach, so a close request made after detaching does nothing. Every module
 * interface member below is forwarded to one injector captured when the fragment is constructed.
 */
package nl.elviza.mmt.tours.browser

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.io.IOException
import java.util.HashMap
import nl.elviza.core.analytics.RijksAnalyticsLogger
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
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.editor.RouteEditorUseCases
import nl.elviza.core.domain.tour.foryou.ForYouUseCases
import nl.elviza.core.domain.tour.maps.MapsInteractor
import nl.elviza.core.domain.tour.progress.ClearVisitedRoomsUseCase
import nl.elviza.core.domain.tour.progress.GetVisitedRoomsUseCase
import nl.elviza.core.domain.tour.progress.SetVisitedRoomUseCase
import nl.elviza.core.domain.tour.route.UserRouteUseCases
import nl.elviza.core.domain.tour.search.TourSearchUseCases
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.navigation.TourNavigator
import nl.elviza.core.services.AuthenticationService
import nl.elviza.core.services.PersistentService
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.TourLabelsProvider
import nl.elviza.core.utils.DispatchersProvider
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.mmt.BaseRijksFragment
import nl.elviza.mmt.InjectorImpl
import nl.elviza.mmt.extensions.maybeStartInAppReviewFlow
import nl.elviza.mmt.extensions.showConfirmationDialog
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.TourDetailsProvider
import nl.elviza.mmt.tours.browser.compose.TourBrowserScreen
import nl.elviza.mmt.tours.browser.contentviews.TourBrowserItemFragment
import nl.elviza.mmt.tours.browser.vm.OpenMapViewEvent
import nl.elviza.mmt.tours.details.TourDetails
import nl.elviza.mmt.tours.details.TourOverviewDetails
import nl.elviza.mmt.tours.map.RijksMapFragment
import nl.elviza.mmt.tours.parseLabelInjectingText
import nl.elviza.mmt.ui.common.RijksBackHandler

/**
 * Base fragment showing the stop pages of a museum tour.
 */
abstract class BrowserFragment :
    BaseRijksFragment(),
    AppModule,
    ServicesModule,
    MediaCacheURLModule,
    TourSearchModule,
    UserRouteModule,
    ForYouModule,
    RouteEditorModule,
    TourProgressModule,
    MapsModule,
    TourBrowserItemFragment.Callbacks,
    RijksBackHandler,
    TourDetailsProvider {

    /**
     * Communication to container
     */
    interface Callbacks {

        /**
         * Notifies the container (Activity) the user has chosen to close the tour.
         * @param navigationContainerId ID for the navigation container (tab) to use
         */
        fun onCloseTourSelected(navigationContainerId: Int)

        /**
         * Notifies the container (Activity) the end of the tour has been clicked.
         */
        fun onEndOfTourClicked(details: TourOverviewDetails)
    }

    /**
     * Injector all ...Module interfaces are delegated to.
     */
    private val injectorDelegate: InjectorImpl = injector

    /**
     * Nullable because it is only set between onAttach and onDetach. The private setter stops
     * subclasses from replacing it, and callers use safe calls, so a call made while detached is
     * ignored.
     */
    protected var callbacks: Callbacks? = null
        private set

    /**
     * Subclasses provide this. onCreateView reads its viewState and event handlers, and
     * onBackPressed reads startUpMs and mayAskForAppReview.
     */
    protected abstract val viewModel: BrowserViewModel

    /**
     * Id for the tour stops items to start with, as specified in our arguments
     */
    val itemIdToStartWith by lazy {
        // Null when there are no arguments or the key is absent. Being lazy, it is read once, so
        // later changes to the arguments are not seen.
        arguments?.getString("ARG_SELECTED_ITEM_ID_ON_CREATE")
    }

    protected val tourDetails: TourDetails by lazy {
        // Throws on first access when no arguments bundle is set. onBackPressed puts its title
        // into the close dialog.
        arguments?.let { TourDetails.fromBundle(it) }
            ?: throw IllegalStateException("tourDetails requested but no arguments bundle found.")
    }

    protected val navigationContainerId: Int by lazy {
        // Bundle.getInt returns 0 for a missing key, so this throws only when the whole bundle is
        // null, not when the id alone is missing.
        arguments?.getInt("ARG_NAV_CONTAINER_ID")
            ?: throw IllegalStateException("Missing argument.")
    }

    val tourLabels: HashMap<Int, String> by lazy {
        // Keyed by TourLabels ordinal, for example TourLabels.TOUR_CLOSE_OK.ordinal.
        // requireTourLabels is called only on the first access.
        tourLabelsProvider.requireTourLabels()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is on the hosting activity. Attaching to an activity that does not implement
        // Callbacks fails at once with IllegalStateException.
        callbacks = activity as? Callbacks
            ?: throw IllegalStateException("$context must implement BrowserFragment.Callbacks")
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the detached fragment from holding the activity. Later
        // close requests become no-ops through the safe calls.
        callbacks = null
    }

    /**
     * The whole view is a ComposeView built in code, with no layout inflation.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = requireContext().let {
        ComposeView(it).apply {
            // Ties disposal of the composition to the view tree lifecycle, so the composition is
            // dropped with the fragment's view even while the fragment instance survives.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // Collection pauses while the lifecycle is below STARTED, so the screen only
                // recomposes from new state while it is visible.
                val viewState = viewModel.viewState.collectAsStateWithLifecycle()
                RijksTheme {
                    // Media-layer and transcription events go straight to the ViewModel. Map,
                    // page-selection and discover-more events go to this fragment, and disposal of
                    // the view is reported to the ViewModel.
                    TourBrowserScreen(
                        viewState = viewState.value,
                        onShowLayerMedia = viewModel::onShowLayerMedia,
                        onMediaLayerDismissRequested = viewModel::onLayerMediaDismissRequested,
                        onShowTranscription = viewModel::onShowTranscription,
                        onTranscriptionDismissRequested = viewModel::onTranscriptionDismissRequested,
                        openMapViewEventCallback = this@BrowserFragment::onOpenMapViewEvent,
                        onPageSelected = this@BrowserFragment::onPageSelected,
                        onDiscoverMoreClicked = this@BrowserFragment::onDiscoverMoreToursClicked,
                        onViewDisposed = viewModel::onViewDisposed
                    )
                }
            }
        }
    }

    /**
     * Handle the back key. The user has requested to close the tour; unless the tour was just
     * started, a confirmation dialog is shown first.
     * @return true, the back press is always handled here.
     */
    override fun onBackPressed(): Boolean =
        parseLabelInjectingText(
            s = tourLabels[TourLabels.TOUR_CLOSE_TITLE.ordinal],
            parseKey = "TOUR",
            replacementText = tourDetails.title
        ).let { dialogTitle ->
            val ok = tourLabels[TourLabels.TOUR_CLOSE_OK.ordinal]
            val cancel = tourLabels[TourLabels.TOUR_CLOSE_CANCEL.ordinal]
            // Worked example: with startUpMs = 1,000,000, pressing back at 1,020,000 gives 20,000
            // ms, which is not over 30,000, so the tour closes at once. Pressing back at 1,045,000
            // gives 45,000, so the confirmation dialog is shown instead.
            if (System.currentTimeMillis() - viewModel.startUpMs > QUICK_CLOSE_TIMEOUT) {
                // When activity is null no dialog is shown and nothing closes. The trailing lambda
                // holds the close action for the dialog.
                activity?.showConfirmationDialog(
                    dialogTitle,
                    subtitle = null,
                    positiveText = ok,
                    negativeText = cancel
                ) {
                    if (viewModel.mayAskForAppReview()) {
                        // The close callback is passed in as the lambda, so
                        // maybeStartInAppReviewFlow decides when the tour actually closes.
                        maybeStartInAppReviewFlow(activity) {
                            this@BrowserFragment.callbacks?.onCloseTourSelected(navigationContainerId)
                        }
                    } else {
                        this@BrowserFragment.callbacks?.onCloseTourSelected(navigationContainerId)
                    }
                }
            } else {
                // Within the quick-close window the tour closes without asking.
                this@BrowserFragment.callbacks?.onCloseTourSelected(navigationContainerId)
            }
            // True in every branch, even when the activity is null and nothing happens, so the
            // back press is never passed on to other handlers.
            true
        }

    /**
     * Called when the page at [index] has been selected. Override to react on it.
     */
    protected open fun onPageSelected(index: Int) {}

    /**
     * The map opens in the same navigation container as this tour, using arguments built from the
     * container id and the event's map parameters.
     */
    private fun onOpenMapViewEvent(event: OpenMapViewEvent) {
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = NavigationContainer.getForId(navigationContainerId),
                toFragment = RijksMapFragment::class,
                arguments = RijksMapFragment.createArguments(
                    navigationContainerId,
                    event.openMapParams
                )
            )
        )
    }

    /**
     * QUICK_CLOSE_TIMEOUT is in milliseconds (30 * 1000 = 30,000, i.e. 30 seconds). It is compared
     * with the time elapsed since the ViewModel's startUpMs.
     */
    companion object {
        /**
         * If the user presses BACK within this timeout no CLOSE confirmation dialog will be shown.
         */
        private const val QUICK_CLOSE_TIMEOUT = 30 * 1000
    }

// MODULE INTERFACES
    override val appContext: Context
        get() = injectorDelegate.appContext

    /**
     * Each module member here is a plain pass-through to injectorDelegate. The getters read from
     * the injector on every access rather than caching a value.
     */
    override fun getCacheOrWebUri(url: String): Uri =
        injectorDelegate.getCacheOrWebUri(url)

    override val authenticationService: AuthenticationService
        get() = injectorDelegate.authenticationService

    override val clearVisitedRoomsUseCase: ClearVisitedRoomsUseCase
        get() = injectorDelegate.clearVisitedRoomsUseCase

    override val dispatchersProvider: DispatchersProvider
        get() = injectorDelegate.dispatchersProvider

    override val forYouUseCases: ForYouUseCases
        get() = injectorDelegate.forYouUseCases

    override val getVisitedRoomsUseCase: GetVisitedRoomsUseCase
        get() = injectorDelegate.getVisitedRoomsUseCase

    override val localUserRouteRepo: LocalUserRouteRepo
        get() = injectorDelegate.localUserRouteRepo

    override val mapsRepo: MapsRepo
        get() = injectorDelegate.mapsRepo

    override val mapsUseCases: MapsInteractor
        get() = injectorDelegate.mapsUseCases

    override val persistentService: PersistentService
        get() = injectorDelegate.persistentService

    override val remoteForYouRepo: ForYouRepo
        get() = injectorDelegate.remoteForYouRepo

    override val remoteRouteEditorRepo: RouteEditorRepo
        get() = injectorDelegate.remoteRouteEditorRepo

    override val remoteTourSearchRepo: TourSearchRepo
        get() = injectorDelegate.remoteTourSearchRepo

    override val remoteUserRouteRepo: RemoteUserRouteRepo
        get() = injectorDelegate.remoteUserRouteRepo

    override val rijksAnal: RijksAnalyticsLogger
        get() = injectorDelegate.rijksAnal

    override val rijksService: RijksService
        get() = injectorDelegate.rijksService

    override val routeEditorUseCases: RouteEditorUseCases
        get() = injectorDelegate.routeEditorUseCases

    override val setVisitedRoomUseCase: SetVisitedRoomUseCase
        get() = injectorDelegate.setVisitedRoomUseCase

    override val tourLabelsProvider: TourLabelsProvider
        get() = injectorDelegate.tourLabelsProvider

    override val tourNavigator: TourNavigator
        get() = injectorDelegate.tourNavigator

    override val tourSearchUseCases: TourSearchUseCases
        get() = injectorDelegate.tourSearchUseCases

    override val userRouteUseCases: UserRouteUseCases
        get() = injectorDelegate.userRouteUseCases

    /**
     * Any IOException from the injector propagates unchanged to the caller.
     */
    @Throws(IOException::class)
    override fun setMediaPlayerDataSource(mediaPlayer: MediaPlayer, url: String) =
        injectorDelegate.setMediaPlayerDataSource(mediaPlayer, url)
}

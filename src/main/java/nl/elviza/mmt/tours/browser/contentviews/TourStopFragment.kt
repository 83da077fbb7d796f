/*
 * Shows one tour stop as a Compose screen whose inputs all come from a single serializable
 * StopSpecs stored in the fragment arguments. The companion builds that Bundle, and lazy
 * properties read it back on first use. The view model is created from the stop, the container id
 * and the tour labels, and its viewState drives TourStopContent. UI events go to view model
 * methods, except map opening, which this fragment turns into a navigation request. onAttach
 * requires the host activity to implement TourDetailsProvider and Callbacks.
 */
package nl.elviza.mmt.tours.browser.contentviews

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.io.Serializable
import kotlin.LazyThreadSafetyMode.NONE
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.mmt.tours.TourDetailsProvider
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem.Stop
import nl.elviza.mmt.tours.browser.vm.OpenMapViewEvent
import nl.elviza.mmt.tours.browser.vm.TourStopViewModel
import nl.elviza.mmt.tours.map.RijksMapFragment

/**
 * Shows details for a tour stop.
 */
class TourStopFragment : TourBrowserItemFragment() {
    interface Callbacks

    companion object {
        /**
         * Title, position and item count keep their StopSpecs defaults here (null, 0, 0), so a
         * fragment built this way reports indexInTour 0 and tourItemCount 0.
         */
        fun createArguments(
            stop: Stop,
            buttonContentDescriptionLabel: String,
            supportMapNavigation: Boolean,
            navigationContainerId: Int
        ): Bundle = createArguments(
            StopSpecs(
                stop = stop,
                supportMapNavigation = supportMapNavigation,
                buttonContentDescriptionText = buttonContentDescriptionLabel,
                navigationContainerId = navigationContainerId
            )
        )

        fun createArguments(stopSpecs: StopSpecs): Bundle =
            Bundle().apply {
                // This key must match the one read by the stopSpecs property, or that read fails.
                putSerializable("PARAM_STOP_SPECS", stopSpecs)
            }

        fun createInstance(arguments: Bundle): TourStopFragment {
            return TourStopFragment().apply { this.arguments = arguments }
        }

        class StopSpecs(
            val stop: Stop,
            val tourTitle: String? = null,
            val positionInTour: Int = 0,
            val tourItemCount: Int = 0,
            val supportMapNavigation: Boolean = false,
            private val buttonContentDescriptionText: String,
            val navigationContainerId: Int,
        ) : Serializable
    }

    private lateinit var stopCallbacks: Callbacks
    private lateinit var tourDetailsProvider: TourDetailsProvider

    /**
     * Throws if arguments are null or the key holds something other than StopSpecs, so the
     * fragment must be built with createArguments and createInstance.
     */
    private val stopSpecs: StopSpecs by lazy(NONE) {
        arguments?.getSerializable("PARAM_STOP_SPECS") as? StopSpecs
            ?: throw IllegalStateException("Fragment started without or with incorrect arguments: $arguments")
    }
    /**
     * A null title in the specs becomes an empty string.
     */
    private val tourTitle: String by lazy { stopSpecs.tourTitle ?: "" }
    override val indexInTour: Int by lazy { stopSpecs.positionInTour }
    override val tourItemCount: Int by lazy { stopSpecs.tourItemCount }
    internal val supportMapNavigation: Boolean by lazy { stopSpecs.supportMapNavigation }

    private val stop: Stop by lazy(NONE) {
        stopSpecs.stop
    }
    private val tourLabels: HashMap<Int, String> by lazy { tourLabelsProvider.requireTourLabels() }
    private val navigationContainerId: Int by lazy { stopSpecs.navigationContainerId }

    /**
     * ViewModelProvider scoped to this fragment returns the stored instance on later calls. The
     * factory runs only when none exists, so for example after a configuration change the existing
     * view model is reused and the lazy inputs below are not re-read for it.
     */
    val viewModel: TourStopViewModel by lazy(NONE) {
        ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    TourStopViewModel(
                        stop = stop,
                        bottomContainerId = navigationContainerId,
                        tourLabels = tourLabels
                    ) as T
            }
        )[TourStopViewModel::class.java]
    }

    private var controlsInitialized: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is made on activity, while the error message prints the context. Both checks
        // fail at attach time rather than when the fields are first used.
        tourDetailsProvider = activity as? TourDetailsProvider ?: throw IllegalStateException("$context must implement TourDetailsProvider")
        stopCallbacks = activity as? Callbacks ?: throw IllegalStateException("$context must implement TourStopFragment.Callbacks")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree lifecycle is destroyed, and
            // onCreateView builds a fresh one when the fragment view is recreated.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Collection follows the view lifecycle, so state updates are only taken in while
                // it is at least started.
                val state by viewModel.viewState.collectAsStateWithLifecycle()
                RijksTheme {
                    TourStopContent(
                        stopFragment = this@TourStopFragment,
                        state = state,
                        onOpenMapViewEvent = this@TourStopFragment::onOpenMapViewEvent,
                        onShowLayerMedia = viewModel::onShowLayerMedia,
                        onShowTranscription = viewModel::onShowTranscription,
                        onLayerMediaDismissRequested = viewModel::onLayerMediaDismissRequested,
                        onTranscriptionDismissRequested = viewModel::onTranscriptionDismissRequested,
                        onViewDisposed = viewModel::onViewDisposed
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controlsInitialized = false
    }

    /**
     * The map opens in the same navigation container whose id came from the specs, with that id
     * and the event's map parameters passed as its arguments.
     */
    internal fun onOpenMapViewEvent(event: OpenMapViewEvent) {
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                NavigationContainer.getForId(navigationContainerId),
                RijksMapFragment::class,
                RijksMapFragment.createArguments(navigationContainerId, event.openMapParams)
            )
        )
    }

    /**
     * Nothing needs resetting for a stop, so this override is empty.
     */
    override fun reset() {
    }
}

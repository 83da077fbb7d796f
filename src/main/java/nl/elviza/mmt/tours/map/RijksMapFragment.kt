/*
 * Hosts the map navigator screen in a fragment, built with Compose. The screen's close action goes
 * to the activity's back handling, and its onboarding request leads to a one-time navigation to
 * the map onboarding screen. Services such as persistentService and tourNavigator come from
 * injector through Kotlin interface delegation to the module interfaces. Callers build the bundle
 * with createArguments and pass it to createInstance. The whole bundle goes to the screen, while
 * the container id is read only when onboarding is requested.
 */
package nl.elviza.mmt.tours.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.mmt.BaseRijksFragment
import nl.elviza.mmt.MenuButtonBehaviour
import nl.elviza.mmt.injector
import nl.elviza.mmt.maps.ui.RijksMapNavigatorScreen
import nl.elviza.mmt.tours.container.ContainerFragmentItem
import nl.elviza.mmt.tours.details.onboarding.OnBoardingFragment
import nl.elviza.mmt.tours.details.onboarding.OnBoardingType

/**
 * Fragment that hosts the Rijks map navigator screen.
 */
class RijksMapFragment : BaseRijksFragment(),
    AppModule by injector,
    ServicesModule by injector,
    MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector,
    ForYouModule by injector,
    RouteEditorModule by injector,
    TourProgressModule by injector,
    MapsModule by injector
{
    // Read on first access, not at construction, because arguments are attached after the
    // constructor runs in createInstance. It throws if no bundle is set, and getInt yields 0 if
    // the key is absent.
    private val navigationContainerId by lazy {
        (arguments ?: throw IllegalStateException("No arguments bundle found.")).getInt(ARG_NAV_CONTAINER_ID)
    }

    // Logs only when a Tolbaaken logger is configured; otherwise construction skips logging.
    init {
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "RijksMapFragment init", null, TolbaakenLogLevel.Debug)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return ComposeView(requireContext()).apply {
            // Ties the composition's disposal to the destruction of the view tree lifecycle owner,
            // so it is released when the view is torn down.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                RijksTheme {
                    // Receives the unchanged arguments bundle, including the ARG_OPEN_RIJKSMAP
                    // entry, which no code in this class reads.
                    RijksMapNavigatorScreen(
                        arguments = arguments,
                        onMapClose = { activity?.onBackPressed() },
                        onMapsOnboardingRequested = ::navigateToMapsOnboardingIfNeeded
                    )
                }
            }
        }
    }

    /**
     * Navigate to maps onboarding if needed.
     */
    private fun navigateToMapsOnboardingIfNeeded() {
        // Once the stored flag is set, each later request returns here without navigating.
        if (persistentService.didShowMapOnboarding) {
            return
        }
        // Turns the stored int back into a NavigationContainer so the onboarding opens in the same
        // container as the map.
        val id = NavigationContainer.getForId(navigationContainerId)
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = id,
                toFragmentTag = ContainerFragmentItem.MapOnBoarding.fragmentTag,
                arguments = OnBoardingFragment.createArguments(
                    onBoardingType = OnBoardingType.MapOnboarding,
                    showNextButtons = true,
                    screenTitle = null,
                    showFinishButton = true,
                    showFaqHeader = false,
                    loadAdapterOnCreate = true,
                    menuButtonBehaviour = MenuButtonBehaviour.CLOSE
                )
            )
        )
        // Set only after the request is issued, so the early return above blocks repeat
        // navigations.
        persistentService.didShowMapOnboarding = true
    }

    companion object {
        private const val ARG_NAV_CONTAINER_ID = "ARG_NAV_CONTAINER_ID"
        private const val ARG_OPEN_RIJKSMAP = "ARG_OPEN_RIJKSMAP"

        fun createInstance(arguments: Bundle): RijksMapFragment {
            return RijksMapFragment().apply {
                this.arguments = arguments
            }
        }

        /**
         * bundleOf throws IllegalArgumentException if openMapParams is not a type a Bundle can
         * hold.
         */
        fun createArguments(navigationContainerId: Int, openMapParams: OpenMapParams): Bundle =
            bundleOf(
                ARG_NAV_CONTAINER_ID to navigationContainerId,
                ARG_OPEN_RIJKSMAP to openMapParams
            )
    }
}

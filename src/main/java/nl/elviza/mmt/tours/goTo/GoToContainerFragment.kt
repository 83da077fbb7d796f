/*
 * Hosts the child screens of the go-to tab and switches between them in response to callbacks from
 * those children. The children are the home screen, search results, stop details, the map and the
 * end-of-tour screen. Each switch goes through the inherited setCurrentChild with a chosen
 * back-stack behaviour, and some switches also pass an argument bundle or an animation config. The
 * home screen is set only on a fresh creation, so a restored fragment keeps its restored children.
 * Navigation requests for other screens and close requests for other containers are passed to the
 * base class or ignored.
 */
package nl.elviza.mmt.tours.goTo

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlin.LazyThreadSafetyMode

import nl.elviza.core.domain.Stop
import nl.elviza.core.navigation.BackStackBehaviour
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.ContainerFragment
import nl.elviza.mmt.tours.browser.BrowserFragment
import nl.elviza.mmt.tours.browser.contentviews.TourBrowserItemFragment
import nl.elviza.mmt.tours.browser.contentviews.TourStopFragment
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.container.ContainerFragmentItem
import nl.elviza.mmt.tours.details.TourOverviewDetails
import nl.elviza.mmt.tours.goTo.home.GoToHomeFragment
import nl.elviza.mmt.tours.goTo.result.SearchResultFragment
import nl.elviza.mmt.tours.overview.EndOfTourFragment
import nl.elviza.mmt.ui.common.RijksBackHandler
import nl.elviza.mmt.ui.common.TransitionAnimConfig

class GoToContainerFragment :
    ContainerFragment(),
    RijksBackHandler,
    GoToHomeFragment.Callbacks,
    SearchResultFragment.Callbacks,
    BrowserFragment.Callbacks,
    TourBrowserItemFragment.Callbacks {
    override val layout = R.layout.fragment_tour_goto_container
    override val navigationContainer = NavigationContainer.GOTO

    /**
     * Built on first access, without locking. ViewModelProvider keeps the instance in this
     * fragment's ViewModelStore, so the factory runs only when no instance is stored yet, and
     * configuration changes reuse that instance.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        val viewModelProviderFactory = object : ViewModelProvider.Factory {
            // The cast holds only because get below always asks for GoToContainerViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = GoToContainerViewModel() as T
        }
        ViewModelProvider(this, viewModelProviderFactory).get(GoToContainerViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-null bundle means the fragment was recreated, and its children are restored by the
        // fragment manager rather than reset to home.
        if (savedInstanceState == null) {
            setCurrentChild(childItem = ContainerFragmentItem.GoToHome)
        }
    }

    override fun onHomeScreenSearchClicked(animConfig: TransitionAnimConfig) {
        setCurrentChild(
            childItem = ContainerFragmentItem.SearchResult,
            backStackBehaviour = BackStackBehaviour.REPLACE_WITH_BACKSTACK,
            config = animConfig
        )
    }

    override fun onSearchResultClicked(stop: Stop) {
        // The stop becomes a browser item whose button content description is built from the tour
        // labels, and the GoTo container's id is passed along in the arguments.
        val tourBrowserItem = TourBrowserItem.fromDomainStop(stop)

        val containerId = BottomContainerItem.GoToContainer.id
        val bundle = TourStopFragment.createArguments(
            tourBrowserItem,
            tourBrowserItem.getButtonContentDescriptionText(tourLabelsProvider.requireTourLabels()),
            true,
            containerId
        )

        setCurrentChild(
            childItem = ContainerFragmentItem.StopItem,
            backStackBehaviour = BackStackBehaviour.REPLACE_WITH_BACKSTACK,
            bundle = bundle
        )
    }

    override fun onNavigationRequestReceived(request: TourNavigationRequest) {
        // Only map requests are handled here. The request's overwriteBackStackBehaviour is used
        // when it is non-null, otherwise REPLACE_WITH_BACKSTACK. Every other tag goes to the base
        // implementation.
        if (request.toFragmentTag == ContainerFragmentItem.RijksMap.fragmentTag) {
            setCurrentChild(
                childItem = ContainerFragmentItem.RijksMap,
                backStackBehaviour = request.overwriteBackStackBehaviour
                    ?: BackStackBehaviour.REPLACE_WITH_BACKSTACK,
                bundle = request.arguments
            )
        } else {
            super.onNavigationRequestReceived(request)
        }
    }

    override fun onEndOfTourClicked(tourOverviewDetails: TourOverviewDetails) {
        // All children are closed first, so the end-of-tour screen is added on top of an emptied
        // container.
        closeAllChildFragments()
        setCurrentChild(
            childItem = ContainerFragmentItem.EndOfTour,
            backStackBehaviour = BackStackBehaviour.ADD_ON_TOP_OF_HISTORY,
            bundle = EndOfTourFragment.createArguments(tourOverviewDetails)
        )
    }

    override fun onCloseTourSelected(tourRequestCode: Int) {
        // Close requests whose code differs from this container's id are ignored, so a request
        // meant for another container leaves these screens open.
        if (tourRequestCode == navigationContainer.id) {
            closeTourScreens()
        }
    }
}

/*
 * Hosts a stack of child screens in one container view and turns navigation requests into fragment
 * transactions on the child fragment manager. Requests from tourNavigator are filtered by
 * navigationContainer, mapped to a ContainerFragmentItem and a BackStackBehaviour in
 * onNavigationRequestReceived, and committed by setCurrentChild. The Browser case first loads the
 * tour in startTour, a coroutine. The savedInstanceStateDone flag is set in onSaveInstanceState
 * and cleared on the next onCreate, onCreateView, onStart or onResume. Every method that would
 * change the child stack checks this flag first; when the flag is set, the method only logs, and
 * onBackPressed returns false. Back presses and refresh calls go to the topmost child first.
 */
package nl.elviza.mmt.tours

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import kotlinx.coroutines.launch

import nl.elviza.core.analytics.logTourStart
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.navigation.BackStackBehaviour
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.injector
import nl.elviza.mmt.common.Refreshable
import nl.elviza.mmt.tours.container.ContainerFragmentItem
import nl.elviza.mmt.tours.container.ContainerFragmentItemFactory
import nl.elviza.mmt.tours.container.isSingleTourFragmentItem
import nl.elviza.mmt.tours.details.TourDetails
import nl.elviza.mmt.tours.details.TourParameter
import nl.elviza.mmt.ui.common.RijksBackHandler
import nl.elviza.mmt.ui.common.TransitionAnimConfig

/**
 * Members such as tourNavigator, persistentService and rijksAnal are not declared in this class;
 * they are inherited through RijksFragment or through the module interfaces delegated to injector.
 */
abstract class ContainerFragment : RijksFragment(), RijksBackHandler, Refreshable,
    AppModule by injector,
    ServicesModule by injector,
    MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector,
    ForYouModule by injector,
    RouteEditorModule by injector,
    TourProgressModule by injector,
    MapsModule by injector {

    /**
     * Lazy, so the factory is only built the first time setCurrentChild finds no fragment with the
     * requested tag.
     */
    private val containerFragmentItemFactory by lazy {
        ContainerFragmentItemFactory()
    }

    /**
     * Only navigation requests whose inContainer equals this value are consumed by this fragment.
     */
    abstract val navigationContainer: NavigationContainer

    /**
     * Committing a transaction after the state is saved makes FragmentManager throw
     * IllegalStateException, so this flag gates every stack change.
     */
    private var savedInstanceStateDone = false

    protected fun closeAllChildFragments() {
        if (mayCommitTransaction()) {
            // Runs any commit() still queued by setCurrentChild first, so that its back stack
            // entry exists before the pop and is not added afterwards.
            childFragmentManager.executePendingTransactions()
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, but asynchronously.
            // Fragments committed without a back stack entry are not removed by it.
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            val logger = Tolbaaken.logger
            if (logger != null) {
                Tolbaaken.log(
                    logger,
                    null,
                    "closeAllChildFragments called, but saved instance state already done.",
                    null,
                    TolbaakenLogLevel.Warn
                )
            }
        }
    }

    /** Removes the single tour screens on top of the child stack and then pops
     *  one more back stack entry, if there is one.
     */
    protected open fun closeTourScreens() {
        if (mayCommitTransaction()) {
            childFragmentManager.executePendingTransactions()
            var currentFragmentToBeReplaced = currentChildFragment
            lateinit var transaction: FragmentTransaction
            // The tag may be null; it is passed to isSingleTourFragmentItem unchanged. If the top
            // two children have single-tour tags and the third does not, the loop runs twice and
            // stops at the third.
            while (currentFragmentToBeReplaced != null && currentFragmentToBeReplaced.tag.let(::isSingleTourFragmentItem)) {
                transaction = childFragmentManager.beginTransaction()
                transaction.remove(currentFragmentToBeReplaced)
                // commitNow is needed because the next line reads currentChildFragment again. With
                // commit() the removal would still be queued, and the loop would keep finding the
                // same fragment.
                transaction.commitNow()
                currentFragmentToBeReplaced = currentChildFragment
            }
            if (childFragmentManager.backStackEntryCount > 0) {
                // The pop runs synchronously, so the child stack is settled when this method
                // returns.
                childFragmentManager.popBackStackImmediate()
            }
        } else {
            val logger = Tolbaaken.logger
            if (logger != null) {
                Tolbaaken.log(
                    logger,
                    null,
                    "closeTourScreens called, but saved instance state already done.",
                    null,
                    TolbaakenLogLevel.Warn
                )
            }
        }
    }

    /**
     * Returns true if the fragment handled the back pressed event.
     * Returns false otherwise
     */
    override fun onBackPressed(): Boolean {
        var handled = false
        val currentFragmentToBeReplaced = currentChildFragment
        // The topmost child gets the first chance to consume the back press, for example to close
        // its own inner screen.
        if (currentFragmentToBeReplaced is RijksBackHandler) {
            handled = currentFragmentToBeReplaced.onBackPressed()
        }

        if (handled) {
            return true
        }

        if (mayCommitTransaction()) {
            if (childFragmentManager.backStackEntryCount > 0) {
                // The pop itself is asynchronous, but the press counts as handled at once. With an
                // empty stack the method returns false, so the caller handles the press.
                childFragmentManager.popBackStack()
                return true
            }
        } else {
            val logger = Tolbaaken.logger
            if (logger != null) {
                Tolbaaken.log(
                    logger,
                    null,
                    "onBackPressed called, but saved instance state already done.",
                    null,
                    TolbaakenLogLevel.Warn
                )
            }
        }
        return false
    }

    protected fun setCurrentChild(
        childItem: ContainerFragmentItem,
        backStackBehaviour: BackStackBehaviour = BackStackBehaviour.REPLACE_NO_BACKSTACK,
        parameter: TourParameter? = null,
        config: TransitionAnimConfig? = null,
        bundle: Bundle? = null
    ) {
        // An error is logged with an exception attached for context, but nothing is thrown and the
        // navigation is dropped.
        if (!mayCommitTransaction()) {
            val exception = IllegalStateException("Non fatal error opening $childItem: saved instance state already done.")
            val logger = Tolbaaken.logger
            if (logger != null) {
                Tolbaaken.log(
                    logger,
                    null,
                    "Not updating the current child, because saveInstanceState was already called.",
                    exception,
                    TolbaakenLogLevel.Error
                )
            }
            return
        }

        // A fragment with this tag is reused. If it is already added, nothing happens at all, and
        // parameter, bundle and config are ignored.
        var fragment: Fragment? = childFragmentManager.findFragmentByTag(childItem.fragmentTag)
        if (fragment == null) {
            // parameter and bundle only reach the child when a new fragment is created here.
            fragment = containerFragmentItemFactory.create(childItem, parameter, bundle)
        }

        if (!fragment.isAdded) {
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()

            when (config) {
                is TransitionAnimConfig.SharedElementTransitionConfig -> {
                    transaction.addSharedElement(
                        config.viewToAnimateFrom,
                        config.transitionName
                    )
                }
                is TransitionAnimConfig.StandardTransitionConfig -> {
                    // The exit and popEnter animations are 0 (none), so only the new screen
                    // animates: in on enter and out when popped.
                    transaction.setCustomAnimations(
                        config.enterAnimation,
                        0,
                        0,
                        config.popExitAnimation
                    )
                }
                null -> Unit
            }

            // The ADD variants keep the current child below the new one, while the REPLACE
            // variants remove every fragment in main_child_container. The _WITH_ and ADD_ON_TOP_
            // variants record an entry named after the tag, so that a back press reverses the
            // change.
            when (backStackBehaviour) {
                BackStackBehaviour.ADD_ON_TOP_OF_HISTORY -> {
                    transaction.addToBackStack(childItem.fragmentTag)
                    transaction.add(R.id.main_child_container, fragment, childItem.fragmentTag)
                }
                BackStackBehaviour.ADD_NO_BACKSTACK -> {
                    transaction.add(R.id.main_child_container, fragment, childItem.fragmentTag)
                }
                BackStackBehaviour.REPLACE_WITH_BACKSTACK -> {
                    transaction.addToBackStack(childItem.fragmentTag)
                    transaction.replace(
                        R.id.main_child_container,
                        fragment,
                        childItem.fragmentTag
                    )
                }
                BackStackBehaviour.REPLACE_NO_BACKSTACK -> {
                    transaction.replace(
                        R.id.main_child_container,
                        fragment,
                        childItem.fragmentTag
                    )
                }
            }

            // commit() is asynchronous, so the fragment manager does not show this change until
            // pending transactions run.
            transaction.commit()
        }
    }

    /**
     * An override in the request always wins. Otherwise a screen replaces the current one with a
     * back stack entry, except MapOnBoarding, which is added on top. For example, MapOnBoarding
     * with no override leaves the screen below in place, and a back press pops only the onboarding
     * screen.
     */
    open fun onNavigationRequestReceived(request: TourNavigationRequest) {
        val fragmentToBeAdded: ContainerFragmentItem
        val backStackBehaviour: BackStackBehaviour
        when (request.toFragmentTag) {
            ContainerFragmentItem.Browser.fragmentTag -> {
                backStackBehaviour =
                    request.overwriteBackStackBehaviour ?: BackStackBehaviour.REPLACE_WITH_BACKSTACK
                // Browser needs its tour loaded first, so it goes through startTour instead of
                // straight to setCurrentChild.
                startTour(
                    tourDetailsBundle = request.arguments,
                    behaviour = backStackBehaviour,
                    isNavigatingFromBackPress = request.isNavigatingFromBackPress
                )
                return
            }
            ContainerFragmentItem.ToursHome.fragmentTag -> {
                fragmentToBeAdded = ContainerFragmentItem.ToursHome
                backStackBehaviour =
                    request.overwriteBackStackBehaviour ?: BackStackBehaviour.REPLACE_WITH_BACKSTACK
            }
            ContainerFragmentItem.Start.fragmentTag -> {
                fragmentToBeAdded = ContainerFragmentItem.Start
                backStackBehaviour =
                    request.overwriteBackStackBehaviour ?: BackStackBehaviour.REPLACE_WITH_BACKSTACK
            }
            ContainerFragmentItem.RijksMap.fragmentTag -> {
                fragmentToBeAdded = ContainerFragmentItem.RijksMap
                backStackBehaviour =
                    request.overwriteBackStackBehaviour ?: BackStackBehaviour.REPLACE_WITH_BACKSTACK
            }
            ContainerFragmentItem.RouteEditor.fragmentTag -> {
                fragmentToBeAdded = ContainerFragmentItem.RouteEditor
                backStackBehaviour =
                    request.overwriteBackStackBehaviour ?: BackStackBehaviour.REPLACE_WITH_BACKSTACK
            }
            ContainerFragmentItem.ToursOverview.fragmentTag -> {
                fragmentToBeAdded = ContainerFragmentItem.ToursOverview
                backStackBehaviour =
                    request.overwriteBackStackBehaviour ?: BackStackBehaviour.REPLACE_WITH_BACKSTACK
            }
            ContainerFragmentItem.MapOnBoarding.fragmentTag -> {
                fragmentToBeAdded = ContainerFragmentItem.MapOnBoarding
                backStackBehaviour =
                    request.overwriteBackStackBehaviour ?: BackStackBehaviour.ADD_ON_TOP_OF_HISTORY
            }
            else -> {
                // An unknown tag is logged and ignored, and no transaction is made.
                val logger = Tolbaaken.logger
                if (logger != null) {
                    Tolbaaken.log(
                        logger,
                        null,
                        "Cannot handle NavigationRequest with tag ${request.toFragmentTag}: $request",
                        null,
                        TolbaakenLogLevel.Error
                    )
                }
                return
            }
        }

        // No TourParameter is passed on this path, so a newly created child only receives the
        // request's arguments bundle.
        setCurrentChild(
            childItem = fragmentToBeAdded,
            backStackBehaviour = backStackBehaviour,
            bundle = request.arguments
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each of these lifecycle entry points can follow a save, so each one reopens the gate for
        // transactions.
        savedInstanceStateDone = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val result = super.onCreateView(inflater, container, savedInstanceState)
        savedInstanceStateDone = false
        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it ends when the view is destroyed and is
        // registered once more for each new view, never twice at the same time.
        startObservingNavigationRequests()
    }

    override fun onResume() {
        super.onResume()
        savedInstanceStateDone = false
    }

    override fun onStart() {
        super.onStart()
        savedInstanceStateDone = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Set after super so that transactions are blocked from the moment the state has been
        // written.
        savedInstanceStateDone = true
    }

    /**
     * Only the topmost child is refreshed, and only if it implements Refreshable.
     */
    override fun refresh() {
        val childFragment = currentChildFragment
        if (childFragment is Refreshable) {
            childFragment.refresh()
        }
    }

    protected fun mayCommitTransaction(): Boolean {
        return !savedInstanceStateDone
    }

    private fun startObservingNavigationRequests() {
        // peekContent reads the request without consuming it, so a request meant for another
        // container is left for that container. contentIfNotHandled returns the request once and
        // null after that, so a request is not handled twice.
        tourNavigator.navigationRequestEvents.observe(viewLifecycleOwner) { request ->
            // Only consume requests that are meant for this container
            if (request.peekContent().inContainer == navigationContainer) {
                val requestIfNotHandled: TourNavigationRequest? = request.contentIfNotHandled
                if (requestIfNotHandled != null) {
                    onNavigationRequestReceived(requestIfNotHandled)
                }
            }
        }
    }

    /**
     * fragments lists children in the order they were added, so the last one is taken as the
     * visible child. It is null when the container has no children.
     */
    protected val currentChildFragment get() = childFragmentManager.fragments.lastOrNull()

    /**
     * Forwards the click to the topmost child if it implements the Callbacks interface; otherwise
     * the click is dropped.
     */
    fun onDiscoverMoreToursClicked() {
        (currentChildFragment as? nl.elviza.mmt.tours.browser.contentviews.TourBrowserItemFragment.Callbacks)?.onDiscoverMoreToursClicked()
    }

    private fun startTour(
        tourDetailsBundle: Bundle?,
        behaviour: BackStackBehaviour,
        isNavigatingFromBackPress: Boolean
    ) {
        val tourDetails = TourDetails.fromBundle(tourDetailsBundle)
        // lifecycleScope cancels the load if the fragment is destroyed. The state may still be
        // saved while the load runs, and setCurrentChild checks that again afterwards.
        lifecycleScope.launch {
            val tour = persistentService.getTour(tourDetails.tourId)
            if (tour == null) {
                val logger = Tolbaaken.logger
                if (logger != null) {
                    Tolbaaken.log(
                        logger,
                        null,
                        "Can't start tour, tour not found in tours repository with id: ${tourDetails.tourId}",
                        null,
                        TolbaakenLogLevel.Error
                    )
                }
                return@launch
            }

            // Returning to a tour with a back press is not logged as a new tour start.
            if (!isNavigatingFromBackPress) {
                rijksAnal.logTourStart(title = tour.title, guid = tour.id)
            }
            setCurrentChild(
                childItem = ContainerFragmentItem.Browser,
                backStackBehaviour = behaviour,
                bundle = tourDetailsBundle
            )
        }
    }
}

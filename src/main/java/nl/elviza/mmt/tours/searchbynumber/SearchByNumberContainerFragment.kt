/*
 * Hosts the search-by-number flow as a stack of child fragments. It starts on the home search
 * screen and, when a search reports a stop through the callback, pushes a stop screen onto the
 * back stack. Two back-stack listeners keep the toolbar in step with the top child: one sets its
 * title, icon and visibility, the other turns off toolbar taps on a stop screen. Back presses
 * reach the top child first, and reset() returns the stack to the home screen. Both listeners are
 * added in onViewCreated and removed in onDestroyView, so they only run while binding is bound.
 */
package nl.elviza.mmt.tours.searchbynumber

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.domain.Stop
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.navigation.BackStackBehaviour
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.mmt.NavigationMenuActivity
import nl.elviza.mmt.R
import nl.elviza.mmt.common.Resettable
import nl.elviza.mmt.databinding.FragmentSearchByNumberContainerBinding
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.ContainerFragment
import nl.elviza.mmt.tours.browser.contentviews.TourStopFragment
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.container.ContainerFragmentItem
import nl.elviza.mmt.tours.container.ContainerFragmentItem.SearchByNumberHomeScreen
import nl.elviza.mmt.tours.container.ContainerFragmentItem.StopItem
import nl.elviza.mmt.ui.common.RijksBackHandler

class SearchByNumberContainerFragment :
    ContainerFragment(),
    Resettable,
    SearchByNumberFragment.Callbacks,
    FragmentManager.OnBackStackChangedListener,
    RijksBackHandler {

    private lateinit var binding: FragmentSearchByNumberContainerBinding

    override val layout = R.layout.fragment_search_by_number_container
    override val navigationContainer = NavigationContainer.SEARCH_BY_NUMBER

    /**
     * Lazy, so the labels are first requested when the toolbar or a stop screen needs them; they
     * are read by TourLabels ordinal.
     */
    private val tourLabels by lazy { tourLabelsProvider.requireTourLabels() }

    /**
     * This is a separate listener from this fragment's own onBackStackChanged, so each back-stack
     * change both refreshes the toolbar and updates whether it can be tapped.
     */
    private val toolbarBackStackListener = FragmentManager.OnBackStackChangedListener { refreshToolbar() }

    private fun initToolbar() {
        binding.fragmentToolbar.tourToolbarMenuButtonIv.setOnClickListener { onToolbarIconClicked() }
        childFragmentManager.addOnBackStackChangedListener(toolbarBackStackListener)
    }

    private fun resetToMainScreen() {
        // A pop after state is saved is not allowed, so in that case only a warning is logged and
        // no child is reset.
        if (mayCommitTransaction()) {
            // The immediate pop runs synchronously, so currentChildFragment below already reads
            // the screen that was underneath.
            childFragmentManager.popBackStackImmediate()

            if (currentChildFragment is Resettable) {
                (currentChildFragment as Resettable).reset()
            }
        } else {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "resetToMainScreen called, but saved instance state already done.", null, TolbaakenLogLevel.Warn)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentSearchByNumberContainerBinding.bind(view)

        initToolbar()

        childFragmentManager.addOnBackStackChangedListener(this)

        // On recreation the fragment manager restores the children, so only the toolbar is rebuilt
        // from the top child. On first creation the toolbar is set from the item just added.
        if (savedInstanceState != null) {
            refreshToolbar()
        } else {
            val initialScreen = SearchByNumberHomeScreen
            setCurrentChild(initialScreen)
            refreshToolbar(initialScreen)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        childFragmentManager.removeOnBackStackChangedListener(this)
        childFragmentManager.removeOnBackStackChangedListener(toolbarBackStackListener)
    }

    override fun onBackStackChanged() {
        val currentChildFragment = currentChildFragment
        // Toolbar taps are off whenever a stop screen is on top.
        setToolbarTapEnabled(currentChildFragment !is TourStopFragment)
    }

    override fun onSearchByNumberResultFound(stop: Stop) {
        openTourStop(stop)
    }

    /**
     * Any child other than SearchByNumberFragment is treated as a stop screen, which hides the
     * toolbar.
     */
    private fun refreshToolbar() {
        if (currentChildFragment is SearchByNumberFragment) {
            refreshToolbar(SearchByNumberHomeScreen)
        } else {
            refreshToolbar(StopItem)
        }
    }

    private fun setToolbarTapEnabled(enabled: Boolean) {
        binding.fragmentToolbar.tourToolbarCl.isClickable = enabled
        binding.fragmentToolbar.tourToolbarCl.isFocusable = enabled
    }

    private fun refreshToolbar(fragmentItem: ContainerFragmentItem) {
        when (fragmentItem) {
            SearchByNumberHomeScreen -> {
                binding.fragmentToolbar.root.setVisible(true)

                binding.fragmentToolbar.tourToolbarTitle.text = tourLabels[TourLabels.SEARCH_BY_NUMBER_TOOLBAR_TITLE.ordinal]

                binding.fragmentToolbar.tourToolbarMenuButtonIv.setVisible(true)
                binding.fragmentToolbar.tourToolbarMenuButtonIv.setImageResource(R.drawable.ic_menu_white_24dp)
                binding.fragmentToolbar.tourToolbarMenuButtonIv.contentDescription = getString(R.string.accessibility_menu_button)
            }
            StopItem -> {
                binding.fragmentToolbar.root.setVisible(false)
            }
            else -> {
            }
        }
    }

    override fun onBackPressed(): Boolean {
        val currentChildFragment = currentChildFragment

        // The child gets the first chance to handle back. The container's default handling runs
        // only when the child does not consume it.
        if (currentChildFragment is RijksBackHandler) {
            val consumed = currentChildFragment.onBackPressed()
            if (consumed) return true
        }

        return super.onBackPressed()
    }

    private fun onToolbarIconClicked() {
        currentChildFragment?.let {
            // The home screen shows the menu icon, so a click there opens the menu. On any other
            // child the icon acts as back. Nothing happens when there is no child.
            if (it.javaClass.name == SearchByNumberHomeScreen.fragmentTag) {
                openMenu()
            } else {
                activity?.onBackPressed()
            }
        }
    }

    private fun openMenu() {
        activity?.let {
            NavigationMenuActivity.start(it, binding.fragmentToolbar.tourToolbarMenuButtonIv, ApplicationFeature.Tours)
        }
    }

    private fun openTourStop(stop: Stop) {
        val tourBrowserItem = TourBrowserItem.fromDomainStop(stop)
        val fragmentItem = StopItem
        val arguments = TourStopFragment.createArguments(tourBrowserItem,
            tourBrowserItem.getButtonContentDescriptionText(tourLabels),
            false,
            BottomContainerItem.SearchByNumberContainer.id)

        // The replace is kept on the back stack, so back from the stop returns to the home screen.
        setCurrentChild(fragmentItem, BackStackBehaviour.REPLACE_WITH_BACKSTACK, bundle = arguments)
    }

    /**
     * For example, with a stop on top, the stop is reset if it is still added, then popped, and
     * the home screen under it is reset as well.
     */
    override fun reset() {
        currentChildFragment?.let {
            if (it is Resettable && it.isAdded) {
                it.reset()
            }
            if (!isRootFragment(it)) {
                resetToMainScreen()
            }
        }
    }

    /**
     * The root is recognised by its class name matching the home item's fragment tag.
     */
    private fun isRootFragment(it: Fragment) = (it.javaClass.name == SearchByNumberHomeScreen.fragmentTag)
}

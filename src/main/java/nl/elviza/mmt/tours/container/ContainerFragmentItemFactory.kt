/*
 * Builds the child Fragment for a container screen from a ContainerFragmentItem. The fragment
 * class is chosen by the item's subtype. Each branch feeds its fragment either the argument
 * Bundle, the TourParameter, or nothing. Most screens are built from the bundle, the tour overview
 * from the parameter, and a few take no input at all. When the input a branch needs is null, that
 * branch yields null and create throws instead of returning.
 */
package nl.elviza.mmt.tours.container

import android.os.Bundle

import androidx.fragment.app.Fragment

import nl.elviza.mmt.MenuButtonBehaviour
import nl.elviza.mmt.route.editor.RouteEditorFragment
import nl.elviza.mmt.tours.browser.TourBrowserFragment
import nl.elviza.mmt.tours.browser.contentviews.TourStopFragment
import nl.elviza.mmt.tours.details.TourParameter
import nl.elviza.mmt.tours.details.onboarding.OnBoardingFragment
import nl.elviza.mmt.tours.details.onboarding.OnBoardingType
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.foryou.home.ForYouHomeFragment
import nl.elviza.mmt.tours.foryou.toursoverview.ForYouToursOverviewFragment
import nl.elviza.mmt.tours.goTo.home.GoToHomeFragment
import nl.elviza.mmt.tours.goTo.result.SearchResultFragment
import nl.elviza.mmt.tours.home.ToursHomeFragment
import nl.elviza.mmt.tours.map.RijksMapFragment
import nl.elviza.mmt.tours.map.TourMapFragment
import nl.elviza.mmt.tours.overview.EndOfTourFragment
import nl.elviza.mmt.tours.overview.ToursOverviewFragment
import nl.elviza.mmt.tours.searchbynumber.SearchByNumberFragment

class ContainerFragmentItemFactory {

    /**
     * The when has no else branch, so every new ContainerFragmentItem subtype needs its own branch
     * here before this compiles. For example, Start with a null bundle gives null from the let, so
     * the call throws IllegalStateException naming the item, parameter and bundle. GoToHome with
     * both inputs null still returns a fragment.
     */
    fun create(
        childItem: ContainerFragmentItem,
        parameter: TourParameter?,
        bundle: Bundle?
    ): Fragment =
        when (childItem) {
            is ContainerFragmentItem.Start -> bundle?.let { TourStartFragment.createInstance(it) }
            is ContainerFragmentItem.RijksMap -> bundle?.let { RijksMapFragment.createInstance(it) }
            is ContainerFragmentItem.Map -> bundle?.let { TourMapFragment.createInstance(it) }
            is ContainerFragmentItem.Browser -> bundle?.let { TourBrowserFragment.createInstance(it) }
            is ContainerFragmentItem.EndOfTour -> bundle?.let { EndOfTourFragment.createInstance(it) }
            is ContainerFragmentItem.TourOverview -> parameter?.toTourOverviewDetails()
                ?.let { ToursOverviewFragment.createInstance(it) }
            is ContainerFragmentItem.MapOnBoarding -> OnBoardingFragment.create(
                onBoardingType = OnBoardingType.MapOnboarding,
                menuButtonBehaviour = MenuButtonBehaviour.CLOSE
            )
            is ContainerFragmentItem.ToursHome -> bundle?.let { ToursHomeFragment.createInstance(it) }
            is ContainerFragmentItem.GoToHome -> GoToHomeFragment()
            is ContainerFragmentItem.SearchResult -> SearchResultFragment()
            is ContainerFragmentItem.StopItem -> bundle?.let { TourStopFragment.createInstance(it) }
            is ContainerFragmentItem.SearchByNumberHomeScreen -> SearchByNumberFragment()
            is ContainerFragmentItem.ForYouHome -> ForYouHomeFragment()
            is ContainerFragmentItem.RouteEditor -> bundle?.let { RouteEditorFragment.createInstance(it) }
            is ContainerFragmentItem.ToursOverview -> bundle?.let { ForYouToursOverviewFragment.createInstance(it) }
        } ?: throw IllegalStateException(
            "Missing mandatory for constructing $childItem: tourParameter $parameter or arguments $bundle"
        )
}

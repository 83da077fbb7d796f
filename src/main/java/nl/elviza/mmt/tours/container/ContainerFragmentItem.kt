/*
 * Names every screen the tour container can host, each as a Serializable singleton carrying the
 * tag its fragment is stored under. Most tags are just the fully qualified class name of the
 * matching fragment, and all fifteen come from distinct classes, so no two items share a tag.
 * Because these are data objects, Java deserialization returns the same singleton, so comparisons
 * with == still hold afterwards.
 */
package nl.elviza.mmt.tours.container

import java.io.Serializable

import nl.elviza.mmt.route.editor.RouteEditorFragment
import nl.elviza.mmt.tours.browser.TourBrowserFragment
import nl.elviza.mmt.tours.browser.contentviews.TourStopFragment
import nl.elviza.mmt.tours.details.onboarding.OnBoardingFragment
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

sealed class ContainerFragmentItem(
    val fragmentTag: String,
) : Serializable {
    data object Browser : ContainerFragmentItem(TourBrowserFragment::class.java.name)
    data object Start : ContainerFragmentItem(TourStartFragment::class.java.name)
    data object StopItem : ContainerFragmentItem(TourStopFragment::class.java.name)
    data object EndOfTour : ContainerFragmentItem(EndOfTourFragment::class.java.name)
    data object SearchByNumberHomeScreen : ContainerFragmentItem(SearchByNumberFragment::class.java.name)
    /**
     * ToursOverview uses ForYouToursOverviewFragment, while TourOverview below uses
     * ToursOverviewFragment.
     */
    data object ToursOverview : ContainerFragmentItem(ForYouToursOverviewFragment::class.java.name)
    data object RijksMap : ContainerFragmentItem(RijksMapFragment::class.java.name)
    data object Map : ContainerFragmentItem(TourMapFragment::class.java.name)
    data object RouteEditor : ContainerFragmentItem(RouteEditorFragment::class.java.name)
    data object TourOverview : ContainerFragmentItem(ToursOverviewFragment::class.java.name)
    data object ForYouHome : ContainerFragmentItem(ForYouHomeFragment::class.java.name)
    /**
     * The suffix gives this tag the form
     * "nl.elviza.mmt.tours.details.onboarding.OnBoardingFragment:MapOnboardingFragmentTag", so it
     * never equals the bare class name of OnBoardingFragment.
     */
    data object MapOnBoarding : ContainerFragmentItem(OnBoardingFragment::class.java.name + ":MapOnboardingFragmentTag")
    data object GoToHome : ContainerFragmentItem(GoToHomeFragment::class.java.name)
    data object SearchResult : ContainerFragmentItem(SearchResultFragment::class.java.name)
    data object ToursHome : ContainerFragmentItem(ToursHomeFragment::class.java.name)
}

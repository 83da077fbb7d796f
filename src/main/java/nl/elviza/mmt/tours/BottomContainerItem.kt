/*
 * Defines the fixed set of bottom-navigation tabs, each a singleton holding a label key, icon,
 * navigation id, fragment class and analytics name. The label key is a TourLabels ordinal, the
 * same kind of key ToursFragmentFactory uses to look up titles in its label map. fragmentClass is
 * what that factory matches on to build the tab's page.
 */
package nl.elviza.mmt.tours

import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

import nl.elviza.core.domain.TourLabels
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.details.container.TourContainerFragment
import nl.elviza.mmt.tours.details.onboarding.OnBoardingFragment
import nl.elviza.mmt.tours.foryou.ForYouContainerFragment
import nl.elviza.mmt.tours.goTo.GoToContainerFragment
import nl.elviza.mmt.tours.searchbynumber.SearchByNumberContainerFragment

sealed class BottomContainerItem(
	val tabTitleKey: Int,
	val tabImage: Int,
	val id: Int,
	val fragmentClass: KClass<out Fragment>,
	val analyticsTitle: String
) {
	companion object

	object ForYouContainer : BottomContainerItem(
		TourLabels.BOTTOM_NAV_FOR_YOU.ordinal,
		R.drawable.ic_for_you,
		NavigationContainer.FOR_YOU.id,
		ForYouContainerFragment::class,
		"foryou"
	)

	object SearchByNumberContainer : BottomContainerItem(
		TourLabels.BOTTOM_NAV_SEARCH_BY_CODE.ordinal,
		R.drawable.ic_search_by_number,
		NavigationContainer.SEARCH_BY_NUMBER.id,
		SearchByNumberContainerFragment::class,
		"sbn"
	)

	object GoToContainer : BottomContainerItem(
		TourLabels.BOTTOM_NAV_GOTO.ordinal,
		R.drawable.ic_walk_to_instruction_icon,
		NavigationContainer.GOTO.id,
		GoToContainerFragment::class,
		"search"
	)

	object TourContainer : BottomContainerItem(
		TourLabels.BOTTOM_NAV_TOUR.ordinal,
		R.drawable.ic_tours,
		NavigationContainer.TOUR.id,
		TourContainerFragment::class,
		"tours"
	)

	/**
	 * The help tab's page is OnBoardingFragment, which the factory builds with help onboarding
	 * settings instead of a plain constructor.
	 */
	object HelpContainer : BottomContainerItem(
		TourLabels.BOTTOM_NAV_HELP.ordinal,
		R.drawable.ic_help,
		NavigationContainer.HELP.id,
		OnBoardingFragment::class,
		"help"
	)
}

/*
 * Builds a page fragment by matching its class exactly against five known classes. Four are
 * created with no-argument constructors, and the help onboarding fragment gets fixed arguments and
 * a title from tourLabelsMap.
 */
package nl.elviza.mmt.tours

import androidx.fragment.app.Fragment

import kotlin.reflect.KClass

import nl.elviza.core.domain.TourLabels
import nl.elviza.mmt.MenuButtonBehaviour
import nl.elviza.mmt.tours.details.container.TourContainerFragment
import nl.elviza.mmt.tours.details.onboarding.OnBoardingFragment
import nl.elviza.mmt.tours.details.onboarding.OnBoardingType
import nl.elviza.mmt.tours.foryou.ForYouContainerFragment
import nl.elviza.mmt.tours.goTo.GoToContainerFragment
import nl.elviza.mmt.tours.searchbynumber.SearchByNumberContainerFragment

class ToursFragmentFactory(
	private val tourLabelsMap: HashMap<Int, String>
) {
	fun create(fragmentClass: KClass<out Fragment>): Fragment {
		when (fragmentClass) {
			// The title is looked up under the BOTTOM_NAV_HELP ordinal, the same value
			// HelpContainer uses as tabTitleKey, and a missing entry passes null.
			OnBoardingFragment::class -> {
				return OnBoardingFragment.create(
					OnBoardingType.HelpOnBoarding,
					MenuButtonBehaviour.MENU,
					false,
					true,
					tourLabelsMap[TourLabels.BOTTOM_NAV_HELP.ordinal],
					false,
					false
				)
			}
			SearchByNumberContainerFragment::class -> {
				return SearchByNumberContainerFragment()
			}
			GoToContainerFragment::class -> {
				return GoToContainerFragment()
			}
			TourContainerFragment::class -> {
				return TourContainerFragment()
			}
			ForYouContainerFragment::class -> {
				return ForYouContainerFragment()
			}
			else -> {
				// Any other class, such as one from a new BottomContainerItem with no branch here,
				// fails when its page is created.
				throw IllegalArgumentException("Fragment class not expected in this factory: $fragmentClass")
			}
		}
	}
}

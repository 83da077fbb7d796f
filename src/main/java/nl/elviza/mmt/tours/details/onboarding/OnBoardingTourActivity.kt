/*
 * Shows the tours onboarding by hosting an OnBoardingFragment in its container.
 */
package nl.elviza.mmt.tours.details.onboarding

import android.os.Bundle
import nl.elviza.mmt.MenuButtonBehaviour
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksActivity

class OnBoardingTourActivity : RijksActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_onboarding_tour)

		// The fragment is added only when none with this tag exists, so after recreation the
		// restored instance is kept instead of a second one being placed. This tag must match the
		// one passed to replace.
		if (supportFragmentManager.findFragmentByTag("OnBoardingFragment") == null) {
			val transaction = supportFragmentManager.beginTransaction()
			transaction.replace(
				R.id.onboarding_fragment_container,
				OnBoardingFragment.create(OnBoardingType.ToursOnboarding, MenuButtonBehaviour.CLOSE, false, false, null, true, true),
				"OnBoardingFragment",
			)
			transaction.commit()
		}
	}
}

/*
 * Feeds ACTION_VIEW intents for the museum's open-app links to ToursActivity. A tour link
 * delivered to the already running activity must open the start page of "Sea and Ice". A route
 * link given at launch must open "Quick visit" under ForYouContainerFragment and save the id
 * "quick". A path of an unknown kind must leave ToursHomeFragment as the only child of
 * TourContainerFragment. The launched controller is kept in tours so that close can leave it after
 * each test.
 */
package nl.elviza.mmt.tours

import android.content.Intent
import android.net.Uri
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.launchTours
import nl.elviza.mmt.leave
import nl.elviza.mmt.texts
import nl.elviza.mmt.tours.details.container.TourContainerFragment
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.foryou.ForYouContainerFragment
import nl.elviza.mmt.tours.home.ToursHomeFragment
import nl.elviza.mmt.waitUntil
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.junit.runner.RunWith

/** A link to a tour or a shared route, as the browser hands it to the app. */
@RunWith(AppTestRunner::class)
class DeepLinkTest {

    /**
     * Stays null if a test fails before launching; close then does nothing.
     */
    private var tours: ActivityController<ToursActivity>? = null
    @After fun close() { tours?.leave() }

    private fun open(path: String) = launchTours(link(path)).also { tours = it }.get()

    /**
     * The path is appended after open-app/, for example "tour/t2" or "route/quick".
     */
    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.museum.example/en/open-app/$path"))

    /**
     * Looks one level below the top fragments, in each one's child fragment manager, and returns
     * the first fragment of type T, or null.
     */
    private inline fun <reified T> ToursActivity.child() =
        supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().firstOrNull()

    @Test
    fun tourLinkReachingTheRunningAppOpensThatToursStartPage() {
        // launchTours() starts without a link, and newIntent hands the link to the running
        // activity rather than to a fresh launch.
        val activity = launchTours().also { tours = it }.newIntent(link("tour/t2")).get()
        // The comparison with true counts a missing fragment or view as not yet.
        waitUntil { activity.child<TourStartFragment>()?.view?.let { "Sea and Ice" in texts(it) } == true }
    }

    @Test
    fun routeLinkStoresTheIdAndOpensThatRoute() {
        val activity = open("route/quick")
        waitUntil { activity.child<TourStartFragment>()?.view?.let { "Quick visit" in texts(it) } == true }
        assertTrue(activity.supportFragmentManager.fragments.filterIsInstance<ForYouContainerFragment>().single()
            .childFragmentManager.fragments.any { it is TourStartFragment })
        // The route id must have been saved as well as opened.
        assertTrue("quick" in activity.userRouteUseCases.getSavedRoutesIds().ids)
    }

    @Test
    fun unknownLinkLeavesTheToursHome() {
        val activity = open("ticket/t2")
        // single() also fails if there is no tours container or more than one.
        val tours = activity.supportFragmentManager.fragments.filterIsInstance<TourContainerFragment>().single()
        assertTrue(tours.childFragmentManager.fragments.single() is ToursHomeFragment)
    }
}

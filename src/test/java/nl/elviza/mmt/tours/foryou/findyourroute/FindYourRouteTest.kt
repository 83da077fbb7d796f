/*
 * Drives the route questionnaire inside ToursActivity against StubServer. It places
 * FindYourRouteFragment into the For You container and answers two questions, then checks that
 * choosing the suggested route opens its start page in place of the questionnaire. Every step
 * waits through waitFor for its expected text, and text() finds only shown TextViews.
 */
package nl.elviza.mmt.tours.foryou.findyourroute

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.ToursActivity
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.foryou.ForYouContainerFragment
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The questionnaire in the For You container, started as its code starts it, against the stand-in server. */
@RunWith(AppTestRunner::class)
class FindYourRouteTest {

    /**
     * Checks before idling, so a value already present returns at once; after 300 tries it fails
     * naming what was missing. fail never returns, but its declared type is Unit, so the throw
     * gives the function its T result.
     */
    private fun <T> waitFor(what: String, find: () -> T?): T {
        repeat(300) { find()?.let { return it }; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        fail("No $what"); throw AssertionError()
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * isShown requires the view and all its ancestors to be visible, and the text must match
     * exactly.
     */
    private fun View.text(s: String) = views(this).firstOrNull { it is TextView && it.isShown && it.text.toString() == s }

    @Test
    fun answeringTheQuestionsSuggestsARouteThatOpensItsStartPage() {
        val activity = Robolectric.buildActivity(ToursActivity::class.java).setup().get()
        // Waits for the container to be resumed, so the transaction below runs on a live child
        // fragment manager.
        val container = waitFor("For You container") { activity.supportFragmentManager.fragments.filterIsInstance<ForYouContainerFragment>().firstOrNull()?.takeIf { it.isResumed } }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = NavigationContainer.FOR_YOU.id
        container.childFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.main_child_container,
            FindYourRouteFragment.createInstance(FindYourRouteFragment.createArguments(NavigationContainer.FOR_YOU.id))).commit()
        val root = activity.window.decorView
        waitFor("first question") { root.text("Who do you visit with?") }
        // The answer's image area, found beside the label under the same parent, takes the click.
        waitFor("answer") { root.text("On my own") }.let { (it.parent as View).findViewById<View>(R.id.answer_image_cl)!!.performClick() }
        waitFor("follow-up answer") { root.text("Half an hour") }.let { (it.parent as View).findViewById<View>(R.id.answer_image_cl)!!.performClick() }
        waitFor("suggested route") { root.text("Quick visit") }.let { (it.parent as View).performClick() }
        val start = waitFor("start page") { container.childFragmentManager.fragments.filterIsInstance<TourStartFragment>().firstOrNull() }
        waitFor("route on its start page") { start.view?.text("Quick visit") }
        // The questionnaire must no longer be visible once the start page has replaced it.
        assertTrue(container.childFragmentManager.fragments.none { it is FindYourRouteFragment && it.isVisible })
    }
}

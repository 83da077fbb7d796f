/*
 * Drives ToursActivity under Robolectric against StubServer and checks several things: the tabs
 * per language, the tour home and its More overview, the home view state built from domain
 * objects, the help tab, the first-start onboarding and the deprecation dialog. Each test that
 * opens the activity goes through start(). That sets the locale, builds the activity and idles
 * until the bottom navigation is visible. Screen content is then read through texts(), which walks
 * only visible views. Injector and StubServer state is changed before start(), so the activity
 * sees it while loading.
 */
package nl.elviza.mmt.tours

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Locale
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourHome
import nl.elviza.core.domain.TourOverview
import nl.elviza.core.domain.TourType
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.all
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.details.onboarding.OnBoardingTourActivity
import nl.elviza.mmt.tours.home.ToursHomeViewState
import nl.elviza.mmt.waterfall.WaterfallRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** The Tours section, its tours and its help: ToursActivity as the app starts it, against the stand-in server. */
@RunWith(AppTestRunner::class)
class ToursActivityTest {

    /**
     * Idles and checks up to 400 times with 20 ms sleeps, so about 8 seconds at most; on timeout
     * it returns quietly and the caller's next assertion reports what is missing.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 400) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(20) }
    }

    private fun start(language: String = "en"): ToursActivity {
        injector.rijksService.overridePreferredLocale(Locale(language))
        val activity = Robolectric.buildActivity(ToursActivity::class.java).setup().get()
        // A visible bottom navigation marks that loading has finished; ToursServerDownTest shows
        // it stays GONE when loading fails.
        waitFor { activity.findViewById<View>(R.id.bottom_navigation)!!.visibility == View.VISIBLE }
        return activity
    }

    private fun tabs(activity: ToursActivity) = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree, so a hidden container hides
     * all its children's text.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun tabsFollowTheLanguageAndWhatThePublicationOffersIt() {
        assertEquals(listOf("Tour", "Number", "Go to", "For you", "Help"), tabs(start("en")))
        // The French publication yields only three tabs, so the tab set follows what the
        // publication offers and not just the translation.
        assertEquals(listOf("Visite", "Numéro", "Aide"), tabs(start("fr")))
    }

    @Test
    fun tourHomeShowsHighlightAndOverviewsAndMoreListsEveryTourOfItsType() {
        val activity = start()
        val home = texts(activity.findViewById(R.id.first_overview_preview_container)!!)
        // The filter keeps view order: More must come before Themes, and Still and Cold, which
        // only the full overview lists, must be absent from the home.
        assertEquals(listOf("More", "Themes"), home.filter { it in listOf("Themes", "More", "Still and Cold") })
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Highlights Tour", "Areas", "The First Floor", "The Ground Floor")))
        activity.findViewById<View>(R.id.first_overview_preview_container)!!.findViewById<View>(R.id.more_button)!!.performClick()
        waitFor { "Still and Cold" in texts(activity.window.decorView) }
        val overview = texts(activity.window.decorView)
        assertTrue(overview.containsAll(listOf("Highlights Tour", "Sea and Ice", "Faces")))
        // The Ground Floor appears on the home but not in this overview, showing the overview
        // lists one type only.
        assertFalse("The Ground Floor" in overview)
        // The adapter count covers every tour of the type, including any not laid out on screen.
        assertEquals(4, all(activity.window.decorView).filterIsInstance<WaterfallRecyclerView>().single().adapter!!.itemCount)
    }

    @Test
    fun aHomeWithOnlyTheHighlightedTourShowsItFullScreenAndOneWithoutToursGivesAnError() {
        // Builds the home directly, without the activity: one Theme overview whose only tour has
        // the id t1 that the home is also built with.
        val tour = Tour(TourType.Theme, "t1", "Highlights Tour", null, null, null, tripleImages = emptyList(), start = null, stops = emptyList(), offer = null, inAppOffer = null)
        val home = TourHome("t1", listOf(TourOverview(TourType.Theme.key, "Themes", "", listOf(tour))), hashMapOf())
        assertTrue((ToursHomeViewState.fromTourHome(home) as ActionResult.Success).result.displayHighlightedTourFullScreen)
        // Emptying every overview's tour list must give an Error instead of a view state.
        assertTrue(ToursHomeViewState.fromTourHome(home.copy(tourOverviews = home.tourOverviews.map { it.copy(tours = emptyList()) })) is ActionResult.Error)
    }

    @Test
    fun helpTabShowsTheOnboardingPagesWithTheFaqLink() {
        // Without this, start() would launch the onboarding, its intent would be pending, and the
        // FAQ check below would pass without the click.
        injector.persistentService.didShowTourOnboarding = true
        val activity = start()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = NavigationContainer.HELP.id
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Help", "Tours", "Choose a tour and listen along.", "FAQ")))
        activity.findViewById<View>(R.id.faq_clickable_area)!!.performClick()
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun toursOnboardingShowsOnTheFirstStartOnly() {
        injector.persistentService.didShowTourOnboarding = false
        // nextStartedActivity takes the activity's pending intent; the second start() builds a new
        // activity, which must start nothing.
        assertEquals(OnBoardingTourActivity::class.java.name, shadowOf(start()).nextStartedActivity?.component?.className)
        assertNull(shadowOf(start()).nextStartedActivity)
    }

    @Test
    fun deprecationErrorBlocksTheAppAndClosesIt() {
        StubServer.m.minApiVersion = 4
        try {
            injector.rijksService.currentPublication(false).toBlocking().value()
            val activity = start()
            val dialog = ShadowDialog.getLatestDialog() as Dialog
            // The raised minimum of 4 makes the publication deprecated; the dialog is expected to
            // name version 3.
            assertEquals("This version (3) no longer works. Update the app.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
        } finally {
            // Runs even when an assertion fails, restoring minimum 2 and fetching the publication
            // again so later tests start without the deprecation.
            StubServer.m.minApiVersion = 2
            injector.rijksService.currentPublication(false).toBlocking().value()
        }
    }
}

/*
 * Walks the For You tab of ToursActivity as a user would, against StubServer. It covers the
 * curated routes and Show more, and it builds a route in the route editor through its drawer,
 * checking what the route's start page lists. openForYou prepares every test by waiting for the
 * tab's first titles. Each later step acts on top(), the newest non-dialog child of the single
 * ForYouContainerFragment, or on dialog(), its single dialog child. until() advances the main
 * looper between actions. The helpers read only views that are laid out, so long lists are
 * scrolled before being read.
 */
package nl.elviza.mmt.tours.foryou

import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyViewHolder
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.route.editor.RouteEditorFragment
import nl.elviza.mmt.route.editor.drawer.ui.RouteEditorDrawerArtworkStopUIModel
import nl.elviza.mmt.route.editor.ui.RouteEditorArtworkUIModel
import nl.elviza.mmt.route.editor.ui.detail.BottomSheetArtworkDetailDialog
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.ToursActivity
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.foryou.home.ForYouHomeFragment
import nl.elviza.mmt.tours.foryou.toursoverview.ForYouToursOverviewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The For You tab and the route editor in ToursActivity, as a user goes through them, against the stand-in server. */
@RunWith(AppTestRunner::class)
class ForYouTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own controller, and close() can
     * destroy exactly the activity that test created.
     */
    private val controller = Robolectric.buildActivity(ToursActivity::class.java)
    private val activity: ToursActivity get() = controller.get()

    @Before
    fun openForYou() {
        controller.setup()
        until { activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.visibility == View.VISIBLE }
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = BottomContainerItem.ForYouContainer.id
        until { texts(R.id.top_item_title).isNotEmpty() }
    }

    /** The app's navigator outlives the activity, so a live one from an earlier test would take the requests. */
    @After
    fun close() { controller.pause().stop().destroy() }

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        // do-while idles at least once before the first check, so until { true } serves as one 100
        // ms settling round; after 15 s it returns without failing.
        do { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) } while (!condition() && System.currentTimeMillis() < end)
        // Runs whatever the last round posted before the caller reads the views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * single() throws unless exactly one container exists; its children are listed in the order
     * they were added.
     */
    private fun screens() = activity.supportFragmentManager.fragments.filterIsInstance<ForYouContainerFragment>()
        .single().childFragmentManager.fragments

    /**
     * Dialogs are excluded so a bottom sheet over the editor does not count as the current screen.
     */
    private fun top(): Fragment = screens().last { it !is DialogFragment }

    private fun views(root: View = top().requireView()): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Every view with this id must be a TextView, or the cast throws.
     */
    private fun texts(id: Int, root: View = top().requireView()) = views(root).filter { it.id == id }.map { (it as TextView).text.toString() }

    private fun editor() = top() as RouteEditorFragment

    /**
     * Throws unless exactly one dialog is open.
     */
    private fun dialog(): DialogFragment = screens().filterIsInstance<DialogFragment>().single()

    private fun click(id: Int, root: View = top().requireView()) = root.findViewById<View>(id)!!.performClick()

    /** The items of a list whose Epoxy models pass [match]. */
    private fun items(list: RecyclerView, match: (Any) -> Boolean) =
        (0 until list.childCount).map { list.getChildAt(it) }.filter { match((list.getChildViewHolder(it) as EpoxyViewHolder).model) }

    /**
     * Throws until that artwork's row is laid out, which openEditor relies on.
     */
    private fun artwork(objectNumber: String) = items(editor().requireView().findViewById<RecyclerView>(R.id.artworks_list)!!) {
        (it as? RouteEditorArtworkUIModel)?.item?.objectNumber == objectNumber
    }.single().findViewById<View>(R.id.artwork_preview_image_cl)!!

    private fun openEditor() {
        click(R.id.for_you_banner_button)
        // runCatching turns the throw into false, so waiting continues until the editor has laid
        // out EX-A-0101.
        until { top() is RouteEditorFragment && runCatching { artwork("EX-A-0101") }.isSuccess }
    }

    /** Long-presses these artworks, then opens the drawer. */
    private fun chooseAndOpenDrawer(vararg objectNumbers: String) {
        // A long press selects an artwork; with no numbers given, the drawer opens with nothing
        // selected.
        objectNumbers.forEach { artwork(it).performLongClick() }
        until { true }
        click(R.id.selected_counter_icon)
        until { runCatching { dialog().requireView() }.isSuccess }
    }

    /** The artworks of the "Water and ships" filter that the start page lists. */
    private fun showMyRoute(): Set<String> {
        click(R.id.show_route_button, dialog().requireView())
        // More than one item means the start page has filled its list beyond a single entry.
        until { top() is TourStartFragment && views().any { it is RecyclerView && it.adapter?.itemCount ?: 0 > 1 } }
        val list = views().filterIsInstance<RecyclerView>().single()
        // Each position is scrolled to and settled before reading, since only laid-out rows are
        // found.
        val shown = (0 until list.adapter!!.itemCount).flatMap { list.scrollToPosition(it); until { true }; texts(R.id.stop_title_and_artist) }
        // Titles match as substrings because a row's text may hold more than the title alone.
        return setOf("Ships in a Storm", "The Harbour at Dawn", "The Moonlit Canal", "Model of a Warship")
            .filter { title -> shown.any { title in it } }.toSet()
    }

    @Test
    fun forYouShowsThreeCuratedRoutesThenAllOfThemAfterShowMore() {
        // The home shows three curated routes; the fourth appears only on the overview.
        assertEquals(listOf("Family route", "Quick visit", "Faces"), texts(R.id.top_item_title))
        click(R.id.show_more_routes)
        until { top() is ForYouToursOverviewFragment && texts(R.id.top_item_title).size == 4 }
        assertEquals(listOf("Family route", "Quick visit", "Faces", "Still and quiet"), texts(R.id.top_item_title))
    }

    @Test
    fun chosenArtworksMakeARouteThatOpensItsStartPageAndThenShowsInForYou() {
        openEditor()
        // A plain click opens the detail sheet instead of selecting; its add button selects the
        // artwork.
        artwork("EX-A-0101").performClick()
        until { screens().any { it is BottomSheetArtworkDetailDialog && it.view != null } }
        click(R.id.add_button, dialog().requireView())
        until { screens().none { it is DialogFragment } }
        chooseAndOpenDrawer("EX-A-0102", "EX-B-0204")
        // Three artworks chosen, one through the sheet and two by long press, give these three
        // stops.
        assertEquals(setOf("Ships in a Storm", "The Harbour at Dawn", "The Moonlit Canal"), showMyRoute())
        activity.onBackPressedDispatcher.onBackPressed()
        until { top() is RouteEditorFragment }
        // Leaving the editor asks for confirmation in a plain dialog, not a dialog fragment, hence
        // ShadowDialog.
        activity.onBackPressedDispatcher.onBackPressed()
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirmation_positive_bt)!!.performClick()
        until { top() is ForYouHomeFragment && texts(R.id.saved_item_title).isNotEmpty() }
        assertEquals(listOf("My route"), texts(R.id.saved_item_title))
    }

    @Test
    fun anArtworkRemovedInTheDrawerIsLeftOutOfTheRoute() {
        openEditor()
        chooseAndOpenDrawer("EX-A-0101", "EX-A-0102", "EX-B-0204", "EX-A-0105")
        val drawer = dialog().requireView()
        click(R.id.edit_mode_button, drawer)
        items(drawer.findViewById<RecyclerView>(R.id.selected_artworks_list)!!) { (it as? RouteEditorDrawerArtworkStopUIModel)?.item?.objectNumber == "EX-A-0101" }
            .single().findViewById<View>(R.id.stop_remove_button)!!.performClick()
        until { texts(R.id.selected_artworks_counter_text, drawer) == listOf("3 works") }
        // Of four chosen, removing EX-A-0101 drops Ships in a Storm, while EX-A-0105 brings Model
        // of a Warship.
        assertEquals(setOf("The Harbour at Dawn", "The Moonlit Canal", "Model of a Warship"), showMyRoute())
    }

    @Test
    fun withNoArtworkChosenTheDrawerOffersNoRouteAndAskingAnywayStaysInTheEditor() {
        openEditor()
        chooseAndOpenDrawer()
        val drawer = dialog().requireView()
        assertFalse(drawer.findViewById<View>(R.id.show_route_button)!!.isShown)
        assertTrue(drawer.findViewById<View>(R.id.no_artworks_selected_text)!!.isShown)
        // performClick works on the hidden button, so asking anyway is still possible.
        click(R.id.show_route_button, drawer)
        until { screens().none { it is DialogFragment } }
        // Waits for the opposite of what is expected, giving any navigation the full 15 s to
        // happen before the check below.
        until { top() !is RouteEditorFragment }
        assertTrue(top() is RouteEditorFragment)
    }
}

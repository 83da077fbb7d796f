/*
 * Launches ToursActivity and switches to the Go-to tab by clicking its navigation item. Each
 * screen is read as the view of the last child fragment of GoToContainerFragment. The search
 * helper opens the search screen through the fake search view and submits a query. The tests check
 * that a result row opens its stop page, that a query with no match shows the empty-result texts,
 * and that tapping "Shop" opens RijksMapFragment with OpenMapParams for the shop feature.
 */
package nl.elviza.mmt.tours

import android.view.View
import androidx.appcompat.widget.SearchView
import nl.elviza.core.domain.service.MapFeatureService
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.launchTours
import nl.elviza.mmt.leave
import nl.elviza.mmt.tap
import nl.elviza.mmt.texts
import nl.elviza.mmt.tours.browser.contentviews.TourStopFragment
import nl.elviza.mmt.tours.goTo.GoToContainerFragment
import nl.elviza.mmt.tours.goTo.result.SearchResultFragment
import nl.elviza.mmt.tours.map.RijksMapFragment
import nl.elviza.mmt.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith

/** The Go-to tab as a visitor uses it: the facilities and the search. */
@RunWith(AppTestRunner::class)
class GoToTest {

    /**
     * JUnit creates a new instance of the class for each test, so each test launches its own
     * activity here.
     */
    private val tours = launchTours()
    private val activity = tours.get().apply { findViewById<View>(NavigationContainer.GOTO.id)!!.performClick() }
    /**
     * Leaves the controller after each test, whatever the outcome.
     */
    @After fun close() = tours.leave()

    private val container get() = activity.supportFragmentManager.fragments.filterIsInstance<GoToContainerFragment>().single()
    /**
     * A getter, so it re-reads the top fragment on each use; search relies on this, because its
     * second use must see SearchResultFragment's view.
     */
    private val screen get() = container.childFragmentManager.fragments.last().requireView()

    private fun search(query: String): View {
        screen.findViewById<View>(R.id.fake_search_view)!!.performClick()
        // The search screen replaces the Go-to screen asynchronously, so the test waits before
        // looking for search_view.
        waitUntil { container.childFragmentManager.fragments.last() is SearchResultFragment }
        // Passing true submits the query as well as setting it.
        screen.findViewById<SearchView>(R.id.search_view)!!.setQuery(query, true)
        return screen
    }

    @Test
    fun searchListsTheStopWithItsRoomAndOpensItsStopPage() {
        val results = search("storm")
        waitUntil { texts(results).containsAll(listOf("Ships in a Storm", "Gallery of Ships")) }
        tap(results, "Ships in a Storm")
        // The as? cast gives null while another fragment is on top, which the comparison with true
        // treats as not yet.
        waitUntil { (container.childFragmentManager.fragments.last() as? TourStopFragment)?.view?.let { "Ships in a Storm" in texts(it) } == true }
    }

    @Test
    fun searchWithNoMatchShowsTheEmptyResult() {
        val results = search("zebra")
        waitUntil { texts(results).containsAll(listOf("Nothing found", "Try another word")) }
    }

    @Test
    fun tappingTheShopOpensTheMapWithParametersForTheShop() {
        tap(screen, "Shop")
        waitUntil { container.childFragmentManager.fragments.last() is RijksMapFragment }
        @Suppress("DEPRECATION")
        val params = container.childFragmentManager.fragments.last().requireArguments().getSerializable("ARG_OPEN_RIJKSMAP") as OpenMapParams
        assertEquals(MapFeatureService.SHOP.mapFeatureId, params.targetItem.mapFeatureId)
        assertEquals("Shop", params.targetItem.title)
    }
}

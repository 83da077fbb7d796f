/*
 * Checks two search paths. SearchResultsActivity, opened with the term "storm", must list "Ships
 * in a Storm" but not "The Harbour at Dawn". SearchActivity's SearchView, given "ship", must fill
 * its SuggestionsAdapter with section headers and matching sets, makers and titles, again without
 * the unrelated title.
 */
package nl.elviza.mmt.collections

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.SearchView
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.collections.search.SearchActivity
import nl.elviza.mmt.collections.search.SearchResultsActivity
import nl.elviza.mmt.collections.search.SuggestionsAdapter
import nl.elviza.mmt.texts
import nl.elviza.mmt.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Collection search, from SearchResultsActivity's and SearchActivity's intents, against the stand-in server. */
@RunWith(AppTestRunner::class)
class SearchActivityTest {

    @Test
    fun searchListsTheMatchingArtworks() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity::class.java).putExtra("search_term", "storm")
        val list = Robolectric.buildActivity(SearchResultsActivity::class.java, intent).setup().get().findViewById<View>(R.id.waterfall_recycler_view)!!
        // The list fills in from the server later, so the test waits for the match before checking
        // that the non-match is absent.
        waitUntil { "Ships in a Storm" in texts(list) }
        assertFalse("The Harbour at Dawn" in texts(list))
    }

    @Test
    fun autoSuggestOffersMakersTitlesAndSets() {
        val box = Robolectric.buildActivity(SearchActivity::class.java).setup().get().findViewById<SearchView>(R.id.search_query)!!
        // Passing false only changes the query text, which is enough to start suggestions without
        // submitting a search.
        box.setQuery("ship", false)
        val adapter = box.suggestionsAdapter as SuggestionsAdapter
        waitUntil { adapter.count > 0 }
        // Each suggestion row is inflated with a fresh FrameLayout as parent, and the texts of all
        // rows are joined in adapter order.
        val shown = (0 until adapter.count).flatMap { texts(adapter.getView(it, null, FrameLayout(box.context))) }
        // shown.toString() is the failure message, so a failing run prints every suggestion text
        // seen.
        assertTrue(shown.toString(), shown.containsAll(listOf("Sets", "Museum highlights", "Searches", "Unknown shipwright", "Model of a Warship")))
        assertFalse("The Harbour at Dawn" in shown)
    }
}

/*
 * Switches ToursActivity to the number tab and presses keypad buttons by id. Typing 0, 4, 2 and
 * find must open the stop page showing "Girl with a Silver Ewer". Typing 1, 0, 6, 9 and then
 * delete must leave "106" in the input, and find must then show "No work has this number". The
 * keypad and input views are looked up once, when the test instance is built after the tab click.
 */
package nl.elviza.mmt.tours

import android.view.View
import android.widget.TextView
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.launchTours
import nl.elviza.mmt.leave
import nl.elviza.mmt.texts
import nl.elviza.mmt.tours.browser.contentviews.TourStopFragment
import nl.elviza.mmt.tours.searchbynumber.SearchByNumberContainerFragment
import nl.elviza.mmt.tours.searchbynumber.SearchByNumberFragment
import nl.elviza.mmt.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith

/** The number tab's keypad, as a visitor types the number beside a work. */
@RunWith(AppTestRunner::class)
class SearchByNumberTest {

    private val tours = launchTours()
    private val activity = tours.get().apply {
        findViewById<View>(NavigationContainer.SEARCH_BY_NUMBER.id)!!.performClick()
    }
    @After fun close() = tours.leave()

    /**
     * A getter, so each use finds the container again.
     */
    private val container get() = activity.supportFragmentManager.fragments.filterIsInstance<SearchByNumberContainerFragment>().single()
    /**
     * A plain val, read once during construction, so press keeps clicking this same keypad view.
     */
    private val keypad = container.childFragmentManager.fragments.filterIsInstance<SearchByNumberFragment>().single().requireView()
    private val input = keypad.findViewById<TextView>(R.id.enter_number_input_tv)!!

    /**
     * Clicks the buttons in the order given.
     */
    private fun press(vararg keys: Int) = keys.forEach { keypad.findViewById<View>(it)!!.performClick() }

    @Test
    fun numberWithALeadingZeroOpensItsStopPage() {
        // The leading zero is typed and sent as part of 042.
        press(R.id.button_0, R.id.button_4, R.id.button_2, R.id.button_find)
        waitUntil { container.childFragmentManager.fragments.filterIsInstance<TourStopFragment>().firstOrNull()?.view
            ?.let { "Girl with a Silver Ewer" in texts(it) } == true }
    }

    @Test
    fun backspaceRemovesADigitAndAStopOutsideDiscoverModeIsNotFound() {
        // delete removes the last digit: 1069 becomes 106.
        press(R.id.button_1, R.id.button_0, R.id.button_6, R.id.button_9, R.id.button_delete)
        assertEquals("106", input.text.toString())
        press(R.id.button_find)
        // The whole window is searched, because the message may not be inside the keypad's view.
        waitUntil { "No work has this number" in texts(activity.window.decorView) }
    }
}

/*
 * Runs the set screens in sequence against the server. The first test creates the set "Sea pieces"
 * with EX-A-0101 from CreateSetActivity and answers its login request through logIn. It reads the
 * new set back from the activity's result. It then collects EX-B-0202 into that set through
 * CollectActivity's list and opens the set in SetBrowserActivity, expecting two pages, one of
 * which shows EX-B-0202. Each step needs the previous one, because the set id from the creation
 * result feeds both the collect check and the browser launch. The second test expects an unknown
 * set id to surface as the connection error text.
 */
package nl.elviza.mmt.collections

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.collections.artbrowser.SetBrowserActivity
import nl.elviza.mmt.collections.collect.CollectActivity
import nl.elviza.mmt.collections.collect.CreateSetActivity
import nl.elviza.mmt.collections.login.LoginActivity
import nl.elviza.mmt.tap
import nl.elviza.mmt.texts
import nl.elviza.mmt.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Creating a set with an artwork and collecting another into it, from the activities' intents, against the stand-in server. */
@RunWith(AppTestRunner::class)
class CollectActivityTest {

    /**
     * Each pair becomes a string extra, and setup() carries the activity through create, start and
     * resume before it is returned.
     */
    private fun <T : Activity> launch(type: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    /** Answers the login that [activity] asked for as the known user. */
    private fun logIn(activity: Activity) {
        // Needs the activity to have started the login for result already; the login runs on that
        // same intent, and its result code and intent are handed back through receiveResult, as
        // the system would deliver onActivityResult.
        val started = shadowOf(activity).nextStartedActivityForResult
        val login = Robolectric.buildActivity(LoginActivity::class.java, started.intent).setup().get()
        login.findViewById<EditText>(R.id.email)!!.setText("visitor")
        login.findViewById<EditText>(R.id.password)!!.setText("museum2024")
        login.findViewById<Button>(R.id.login_btn)!!.performClick()
        waitUntil { login.isFinishing }
        shadowOf(activity).receiveResult(started.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
    }

    @Test
    fun theArtworkCollectedIntoANewSetShowsInThatSet() {
        val create = launch(CreateSetActivity::class.java, "ART_OBJECT_NUMBER_KEY" to "EX-A-0101")
        create.findViewById<EditText>(R.id.input_name)!!.setText("Sea pieces")
        create.findViewById<View>(R.id.add_to_new_set_button)!!.performClick()
        // Clicking add first makes the activity ask for login, so the login must be answered
        // before the activity can finish.
        logIn(create)
        waitUntil { create.isFinishing }
        // getResult gives a pair whose first element is the created set; its id is reused below.
        val set = CreateSetActivity.getResult(shadowOf(create).resultIntent)!!.first

        val collect = launch(CollectActivity::class.java, "ART_OBJECT_NUMBER_KEY" to "EX-B-0202")
        val sets = collect.findViewById<View>(R.id.user_sets_list_view)!!
        // The user's sets load asynchronously, so the test waits for the new set's row before
        // tapping it.
        waitUntil { "Sea pieces" in texts(sets) }
        tap(sets, "Sea pieces")
        waitUntil { collect.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(collect).resultCode)
        assertEquals(set.id, CollectActivity.getResult(shadowOf(collect).resultIntent)!!.first.id)

        val browser = launch(SetBrowserActivity::class.java, "ArtSetIdKey" to set.id)
        val pager = browser.findViewById<ViewPager>(R.id.pager)!!
        // Two pages are expected: the work the set was created with plus the collected one; the
        // page tagged art_fragment1 must also exist before it is read.
        waitUntil { pager.adapter?.count == 2 && pager.findViewWithTag<View>("art_fragment1") != null }
        assertEquals("Sea pieces", browser.findViewById<TextView>(R.id.artset_title)!!.text.toString())
        val page = pager.findViewWithTag<View>("art_fragment1")
        // The object number is filled in after the page appears, so the test waits for non-empty
        // text before comparing.
        waitUntil { page.findViewById<TextView>(R.id.art_object_number)!!.text.isNotEmpty() }
        assertEquals("EX-B-0202", page.findViewById<TextView>(R.id.art_object_number)!!.text.toString())
    }

    @Test
    fun aSetTheServerCannotGiveShowsTheError() {
        val browser = launch(SetBrowserActivity::class.java, "ArtSetIdKey" to "no-such-set")
        // A set id the server cannot give must end up as this connection error text somewhere in
        // the window.
        waitUntil { "No internet connection. Check your connection and try again." in texts(browser.window.decorView) }
    }
}

package nl.elviza.mmt.tours

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import java.time.Duration
import java.util.Locale
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.all
import nl.elviza.mmt.injector
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer

/** The Tours section with the server down. Runs in a process of its own (pom.xml): after the media tests, the sandbox's frames stop. */
@RunWith(AppTestRunner::class)
class ToursServerDownTest {
    @Test
    fun serverDownGivesTheErrorViewNotACrash() {
        StubServer.stop()
        ShadowChoreographer.setPaused(true) // the loading animation runs on under the error; no endless frames while idling
        injector.rijksService.overridePreferredLocale(Locale("en"))
        val activity = Robolectric.buildActivity(ToursActivity::class.java).setup().get()
        fun bar() = all(activity.window.decorView).filterIsInstance<Snackbar.SnackbarLayout>().firstOrNull()
        var shown: View? = null
        for (i in 0 until 400) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shown = bar(); if (shown != null) break; Thread.sleep(20) }
        assertEquals(listOf("Something went wrong. Please try again.", "Retry"), all(shown!!).filterIsInstance<TextView>().map { it.text.toString() })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_navigation)!!.visibility)
    }
}

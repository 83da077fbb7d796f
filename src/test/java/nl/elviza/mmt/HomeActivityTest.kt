/*
 * Starts the app from its launcher intent and checks the home screen's texts and that the tours
 * entry starts ToursActivity. With the device in Polish, home is expected to finish and start
 * LanguageActivity. Choosing Nederlands there must store "nl" under LocaleStringKey, and the home
 * it starts must show Dutch texts. The tests run under AppTestRunner, so the app starts as on a
 * device.
 */
package nl.elviza.mmt

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.preference.PreferenceManager
import nl.elviza.mmt.tours.ToursActivity
import nl.elviza.mmt.tours.browser.LanguageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start from the launcher, and the language choice when the device speaks no language the app has. */
@RunWith(AppTestRunner::class)
class HomeActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun launch(): Activity {
        // The launcher intent comes from the package manager, so the test starts whichever
        // activity the manifest marks as launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // Lets work the activity posted during setup run before its views are read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun homeShowsFeaturesAndToursOpensTours() {
        val home = launch()
        // Visible texts in view order, the version label among them.
        assertEquals(listOf("Tours", "FAQ", "Tickets", "4.4.2 (7450)"), texts(home.window.decorView))
        home.requireViewById<android.view.View>(R.id.home_tours).performClick()
        // The tap is expected to start ToursActivity, read from the application's queue of started
        // activities.
        assertEquals(ToursActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "pl")
    fun unsupportedLanguageAsksFirstAndDutchIsKept() {
        val home = launch()
        // In an unsupported language, home finishes at once and hands off to LanguageActivity.
        assertTrue(home.isFinishing)
        val languageIntent = shadowOf(home).nextStartedActivity
        assertEquals(LanguageActivity::class.java.name, languageIntent.component!!.className)
        val language = Robolectric.buildActivity(LanguageActivity::class.java, languageIntent).setup().get()
        val cells = language.requireViewById<android.view.ViewGroup>(R.id.language_cells_container)
        (0 until cells.childCount).map { cells.getChildAt(it) }
            .first { it.requireViewById<TextView>(R.id.language_cell_text).text == "Nederlands" }.performClick()
        assertEquals("nl", PreferenceManager.getDefaultSharedPreferences(app).getString("LocaleStringKey", null))
        val next = shadowOf(language).nextStartedActivity
        // A new home is built from the intent LanguageActivity started after the choice, and must
        // show Dutch.
        val dutchHome = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        assertEquals(listOf("Rondleidingen", "Veelgestelde vragen", "Tickets", "4.4.2 (7450)"), texts(dutchHome.window.decorView))
    }
}

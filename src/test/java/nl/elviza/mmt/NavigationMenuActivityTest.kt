/*
 * Opens NavigationMenuActivity over a home screen in a chosen language and follows its links. The
 * FAQ entry must open a view intent for that language's page. In a language tickets don't support,
 * the tickets entry must first open LanguageActivity carrying the feature. Choosing English there
 * must then open the English tickets page.
 */
package nl.elviza.mmt

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import java.util.Locale
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.mmt.tours.browser.LanguageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The navigation menu, and the language gate in front of its features. */
@RunWith(AppTestRunner::class)
class NavigationMenuActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The menu as the toolbars' menu buttons open it, over the home screen. */
    private fun menuIn(language: String): NavigationMenuActivity {
        // The preferred locale is set on the shared injector before home is built, so the home and
        // the menu both read it.
        injector.rijksService.overridePreferredLocale(Locale(language))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // start only records an intent under Robolectric, so the menu activity is built from that
        // intent next.
        NavigationMenuActivity.start(home, home.requireViewById(R.id.menu_content), ApplicationFeature.Home)
        return Robolectric.buildActivity(NavigationMenuActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun faqOpensThePageOfTheCurrentLanguage() {
        // German is expected to give the FAQ page with "de" in its path.
        menuIn("de").requireViewById<View>(R.id.menu_faq_tv).performClick()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://www.museum.example/de/app/veelgestelde-vragen?source=MuseumApp", page.dataString)
    }

    @Test
    fun ticketsInAnUnsupportedLanguageAskForOneFirst() {
        // Spanish is expected to be unsupported for Tickets, so the tap asks for a language first.
        val menu = menuIn("es")
        menu.requireViewById<View>(R.id.menu_tickets_tv).performClick()
        val ask = shadowOf(menu).nextStartedActivity
        // The feature rides along as an extra keyed by ApplicationFeature's simple class name.
        assertEquals(ApplicationFeature.Tickets, ask.getSerializableExtra(ApplicationFeature::class.java.simpleName))
        val language = Robolectric.buildActivity(LanguageActivity::class.java, ask).setup().get()
        val cells = language.requireViewById<android.view.ViewGroup>(R.id.language_cells_container)
        (0 until cells.childCount).map { cells.getChildAt(it) }
            .first { it.requireViewById<TextView>(R.id.language_cell_text).text == "English" }.performClick()
        assertEquals("https://www.museum.example/en/tickets?source=MuseumApp", shadowOf(app).nextStartedActivity.dataString)
    }
}

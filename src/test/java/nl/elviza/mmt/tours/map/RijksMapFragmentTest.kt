package nl.elviza.mmt.tours.map

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.dalrovex.movinsdk_googlemaps.MapHost
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nl.elviza.core.data.tour.maps.MapsMemoryDataSource
import nl.elviza.core.data.tour.maps.MapsUserPreferenceDataSource
import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StubServer

/** The map opened from the stop page of "The First Floor" (stop 201, gallery 1.1) against the stand-in server's map. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RijksMapFragmentTest {

    private val host = MapHost()
    private lateinit var activity: FragmentActivity

    @Before
    fun reset() {
        MapsUserPreferenceDataSource.clearTourPreferences()
        MapsUserPreferenceDataSource.userPrefersElevator = false
        MapsMemoryDataSource.setMapFeatures(null)
        MapsMemoryDataSource.setNavigationNodes(null)
        injector.clearVisitedRoomsUseCase()
    }

    /** Opens the map from the stop page of stop 201, with the server down for the paths holding [failing]. */
    private fun openMapFromStopPage(failing: String? = null) {
        StubServer.failing = failing
        // As the Tours section does before any stop page: the tour home with its labels.
        blocking { injector.rijksService.tourHome(TourLanguage.en, injector.tourLabelsProvider, injector.persistentService) }
        val tour = blocking { injector.persistentService.getTour("t3") }!!
        val stop = tour.stops.first { it.mmtCode == "201" }
        injector.persistentService.didShowMapOnboarding = true
        // The stop page's params and the fragment its container shows for them.
        val params = OpenMapParamsForStopFactory(injector.tourLabelsProvider.requireTourLabels())
            .generateOpenMapParams(TourBrowserItem.fromDomainStop(stop), tour, NavigationContainer.TOUR.id, false)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.installAsMapCreator { View(activity) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content,
            RijksMapFragment.createInstance(RijksMapFragment.createArguments(NavigationContainer.TOUR.id, params))).commitNow()
    }

    /** Runs off the main thread while the main looper serves the code's Dispatchers.Main hops. */
    private fun <T> blocking(block: suspend () -> T): T {
        val call = CoroutineScope(Dispatchers.IO).async { block() }
        while (!call.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return runBlocking { call.await() }
    }

    @After
    fun serverUp() {
        StubServer.failing = null
    }

    private fun <T : Any> until(what: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            what()?.let { return it }
            Thread.sleep(30)
        }
        throw AssertionError("timed out")
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    private fun nodes() = views(activity.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.rootSemanticsNode.all() }
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }
    private fun texts() = nodes().map { it.text() }.filter { it.isNotEmpty() }
    private fun shown(text: String) = try { until { text.takeIf { texts().any { text in it } } } } catch (e: AssertionError) { throw AssertionError("$text not in ${texts()}") }
    private fun click(text: String) = until { nodes().firstOrNull { text in it.text() && SemanticsActions.OnClick in it.config } }
        .config[SemanticsActions.OnClick].action!!()

    private fun page(index: Int) = until { nodes().firstOrNull { SemanticsActions.ScrollToIndex in it.config } }
        .config[SemanticsActions.ScrollToIndex].action!!(index)

    /** Waits for the route's two pages, then swipes to the last (visiting the target room) and back. */
    private fun route() {
        shown("1/2")
        page(1)
        shown("2/2")
        page(0)
    }

    @Test
    fun stairsRouteNamesTheFloorChangeShowsThePanoramaAndTheLastPageMarksTheRoomVisited() {
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the panorama's progress indicator spins forever
        openMapFromStopPage()
        click("At the Entrance Hall")
        // The first page's panorama (entrance hall to stairs) loads the page the code names; as its load ends (the
        // browser's part, played here), the client's report has the panorama sent to its next view again.
        val view = until { views(activity.window.decorView).filterIsInstance<WebView>().firstOrNull() }
        val web = shadowOf(view)
        assertEquals("https://maps.example/apps/micriobridge/static/v1/index.html", web.lastLoadedUrl)
        web.webViewClient.onPageFinished(view, web.lastLoadedUrl)
        assertTrue("window.onerror" in web.lastEvaluatedJavascript)
        until { web.lastEvaluatedJavascript.takeIf { it == "navigateTo(\"pano-hall\", \"pano-stairs\")" } }
        route()
        shown("Take the stairs to floor 1")
        assertTrue("addPolyline" in synchronized(host.calls) { host.calls.toList() })
        until { blocking { injector.getVisitedRoomsUseCase().first() }.takeIf { RoomId("1.1") in it } }
    }

    @Test
    fun elevatorPreferredGoesByTheElevator() {
        openMapFromStopPage()
        until { nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.StateDescription) == "Stairs" } }.config[SemanticsActions.OnClick].action!!()
        until { nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.StateDescription) == "Elevator" } }
        click("At the Entrance Hall")
        route()
        shown("Take the lift to floor 1")
        assertTrue(MapsUserPreferenceDataSource.userPrefersElevator)
    }

    @Test
    fun startNumberThatNoRoomOrStopHasIsRefused() {
        openMapFromStopPage()
        click("Gallery or stop number")
        listOf("9", "9", "9").forEach { digit -> click(digit) }
        click("Find")
        shown("No work has this number")
        assertEquals(0, texts().count { "Take the" in it })
    }

    @Test
    fun mapDataThatFailsToLoadShowsTheError() {
        openMapFromStopPage(failing = "/map/")
        click("At the Entrance Hall")
        shown("The route could not be calculated")
    }
}

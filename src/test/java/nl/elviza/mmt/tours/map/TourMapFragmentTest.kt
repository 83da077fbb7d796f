/*
 * Drives the tour map screen under Robolectric against the stubbed SDK. Tour data is loaded
 * through the injector, then stop 201 of tour t3 and the Hall of Honour space are looked up, and
 * TourMapFragment is committed into MapScreenHost with them as its target. Once the stubbed beacon
 * readings make the view model's last route start in Portrait Gallery, the test checks where the
 * route ends and that the carousel shows the view model's items. Suspending calls run off the main
 * thread while the main looper is idled, so work they post there can run.
 */
package nl.elviza.mmt.tours.map

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.dalrovex.StubSdk
import com.dalrovex.movinsdk_googlemaps.MapHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import nl.q42.movin_manager.MapData
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.map.viewdata.TourMapItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A host that shows the SDK map, as MapFragment asks of its activity. */
class MapScreenHost : AppCompatActivity(), MapContainer {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so it is in place before any view or fragment
        // is built, and the bare FrameLayout only supplies main_child_container for the fragment
        // transaction.
        setTheme(R.style.Theme_Rijks)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.main_child_container })
    }
    /**
     * Any reported load failure throws, so the test fails there instead of going on without a map.
     */
    override fun onMapFragmentLoadingError(tourNavigationRequest: TourNavigationRequest?) = throw AssertionError("map failed to load")
}

/** The SDK map fragment given stop 201 (Hall of Honour, first floor) of the tour t3. */
@RunWith(AppTestRunner::class)
class TourMapFragmentTest {

    /**
     * Runs block on the IO dispatcher and idles the main looper every 5 ms until block completes.
     * Under Robolectric the main looper is this thread and runs posted work only when idled, so
     * runBlocking alone could hang if block waits on the main thread. await then returns the
     * result or rethrows block's exception.
     */
    private fun <T> blocking(block: suspend () -> T): T {
        val call = CoroutineScope(Dispatchers.IO).async { block() }
        while (!call.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return runBlocking { call.await() }
    }

    @Test
    fun routesFromTheRoomTheBeaconsGiveToTheStopsRoomAndTheCarouselListsTheSteps() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(StubSdk.bluetooth()).setEnabled(true)
        // This runs first because the next line reads tour t3 back from persistentService, and the
        // !! fails the test if it is missing.
        blocking { injector.rijksService.tourHome(TourLanguage.en, injector.tourLabelsProvider, injector.persistentService) }
        val stop = blocking { injector.persistentService.getTour("t3") }!!.stops.first { it.mmtCode == "201" }
        val map = StubSdk.await<MapData> { done -> injector.movinManager.rijksMap.subscribe({ done(it) }, { throw it }) }
        // The target joins the stop's guid and title with the Hall of Honour space id, and the !!
        // fails if the map data has no space of that name.
        val params = OpenMapParams(NavigationContainer.TOUR.id,
            OpenMapItem.TargetItem(stop.guid, stop.title.orEmpty(), mmtCode = "201", spaceEntityId = map.spaceEntityForName("Hall of Honour")!!.entity.id),
            tourLabels = injector.tourLabelsProvider.requireTourLabels(), onRouteText = null, targetReachedConfig = TargetReachedConfig("", "", false))
        val activity = Robolectric.buildActivity(MapScreenHost::class.java).setup().get()
        MapHost().installAsMapCreator { View(activity) }
        val fragment = TourMapFragment.createInstance(TourMapFragment.createArguments(params))
        activity.supportFragmentManager.beginTransaction().replace(R.id.main_child_container, fragment).commitNow()

        // Portrait Gallery's beacons (as the SDK positioning test hears them); the route is kept once calculated
        StubSdk.hearing<Unit>(mapOf(3 to -62, 2 to -80)) { done ->
            Thread { while (fragment.viewModel.lastGetRouteResult?.routeSourceAndTarget?.source?.space?.name != "Portrait Gallery") Thread.sleep(50); done(Unit) }.start()
        }
        // Runs what the route calculation posted to the main thread before the assertions read the
        // view model and carousel.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Hall of Honour", fragment.viewModel.lastGetRouteResult!!.routeSourceAndTarget.target.space.name)
        val steps = fragment.carouselAdapter.items
        assertEquals(fragment.viewModel.tourMapItems.value, steps)
        assertTrue("$steps", steps.last() is TourMapItem.Stop && steps.dropLast(1).any { it is TourMapItem.MainInstruction })
    }
}

/*
 * Loads the stub map's beacons into the shared scanner, plays two beacons and checks the ranged
 * list it reports. It then plays one beacon alone and checks which space the nearestSpaces stream
 * of MapData names.
 */
package com.dalrovex.scanner

import com.dalrovex.StubSdk
import com.dalrovex.maps.SuccessListener
import com.dalrovex.sdk.MovinSDK
import nl.q42.movin_manager.MapSpace
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MovinBeaconScannerTest {
    @Test
    fun scanResultsReachListenersAsRangedBeaconsAndTheSpaceDetector() {
        val data = StubSdk.mapData()
        val scanner = MovinSDK.getBeaconScanner()
        assertTrue(StubSdk.await { done -> scanner.addMap(data.map, SuccessListener { ok, _ -> done(ok) }) })
        val ranged = StubSdk.hearing<List<MovinRangedBeacon>>(mapOf(2 to -60, 1 to -80)) { done ->
            scanner.start(object : MovinBeaconScannerListener {
                override fun didChangeNearestBeacon(s: MovinBeaconScanner, b: MovinRangedBeacon?) {}
                // Earlier scan rounds may report only one beacon, so only a list holding both ends
                // the wait.
                override fun didRangeBeacons(s: MovinBeaconScanner, beacons: List<MovinRangedBeacon>) { if (beacons.size == 2) done(beacons) }
                override fun isValidNearestBeacon(s: MovinBeaconScanner, b: MovinRangedBeacon) = true
            })
        }
        // Minor 2 at -60 comes before minor 1 at -80, and -60 is ranged as NEAR.
        assertEquals(listOf(2, 1), ranged.map { it.beaconIdentifier.minor })
        assertEquals(BeaconProximity.NEAR, ranged[0].proximity)
        assertEquals("beacon-0.2", ranged[0].beacon.id)

        val space = StubSdk.hearing<MapSpace>(mapOf(2 to -60)) { done -> data.nearestSpaces.subscribe { done(it) } }
        assertEquals("Gallery of Ships", space.name)
    }
}

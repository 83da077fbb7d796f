/*
 * Tests positioning against the stub map. Minor 3 at -62 and minor 2 at -80 are played to the
 * map's own positioning engine and to a ProbabilityMerger backed by an initialized
 * PositioningDatabase, and each must place the user in the Portrait Gallery. A second test feeds
 * RFPositioner an empty response directly.
 */
package com.dalrovex.positioning.realtime

import com.dalrovex.StubSdk
import com.dalrovex.maps.FloorPosition
import com.dalrovex.maps.SuccessListener
import com.dalrovex.positioning.MovinPositioner
import com.dalrovex.positioning.MovinPositioningListener
import com.dalrovex.positioning.realtime.offline.ProbabilityMerger
import com.dalrovex.positioning.realtime.offline.database.PositioningDatabase
import com.dalrovex.positioning.realtime.online.RFPositioner
import com.dalrovex.sdk.MovinSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MovinPositioningEngineTest {
    @Test
    fun beaconsHeardGiveAPositionInTheirRoomOnlineAndFromTheOfflineDatabase() {
        val data = StubSdk.mapData()
        val db = PositioningDatabase(data.map)
        // Initialization is awaited and must succeed before the merger that takes db is created in
        // the loop.
        assertTrue(StubSdk.await { done -> db.initialize(SuccessListener { ok, _ -> done(ok) }) })
        for (positioner in listOf<MovinPositioner>(data.map.positioningEngine, ProbabilityMerger(data.map, MovinSDK.getBeaconScanner(), db))) {
            // hearing replays both beacons once a second and waits up to 20 s for the listener to
            // call done.
            val position = StubSdk.hearing<FloorPosition>(mapOf(3 to -62, 2 to -80)) { done ->
                positioner.addPositioningListener(object : MovinPositioningListener {
                    override fun initializedPositioningEngine(success: Boolean, exception: Exception?) {}
                    override fun unknownLocation() {}
                    // The first windows may hold only some of the beacons: wait for the position that all of them give.
                    override fun updatedPosition(position: FloorPosition) {
                        if (data.spaces(position.position, position.floor.toDouble()).map { it.name }.toList() == listOf("Portrait Gallery")) done(position)
                    }
                })
                positioner.start()
            }
            // Stopping here ends this positioner's work before the next one in the loop starts.
            positioner.stop()
            // The positioner and position go into the failure message to show which of the two
            // failed.
            assertEquals("$positioner $position", listOf("Portrait Gallery"), data.spaces(position.position, position.floor.toDouble()).map { it.name }.toList())
        }
    }

    @Test
    fun anOnlineAnswerWithoutAPositionIsAnUnknownLocation() {
        val positioner = RFPositioner(StubSdk.mapData().map, MovinSDK.getBeaconScanner())
        var unknown = false
        positioner.addPositioningListener(object : MovinPositioningListener {
            override fun initializedPositioningEngine(success: Boolean, exception: Exception?) {}
            override fun unknownLocation() { unknown = true }
            override fun updatedPosition(position: FloorPosition) {}
        })
        positioner.start()
        // An empty JSON object is passed straight in, with no beacons heard. It must reach
        // unknownLocation before the check right after stop.
        positioner.receivedResponse(JSONObject("{}"), false, null, null)
        positioner.stop()
        assertTrue(unknown)
    }
}

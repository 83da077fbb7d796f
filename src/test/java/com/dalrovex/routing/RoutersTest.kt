/*
 * Routes from the Entrance Hall to the Night Gallery with the offline router, once its
 * initialization is awaited, and with the online router. Each router runs with and without the
 * accessible flag. The checks cover the floors from 0 to 1, the length, the tag and the
 * instruction texts.
 */
package com.dalrovex.routing

import com.dalrovex.StubSdk
import com.dalrovex.maps.GetDataListener
import com.dalrovex.maps.SuccessListener
import com.dalrovex.routing.MovinRouteInstruction.MovinRouteInstructionFeatureFloors
import com.dalrovex.routing.MovinRouteInstruction.MovinRouteInstructionFeatureToDestinationRoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RoutersTest {
    @Test
    fun offlineAndOnlineRoutersFindTheWayUpstairs() {
        val data = StubSdk.mapData()
        val from = data.spaceEntityForName("Entrance Hall")!!.floorPosition
        val to = data.spaceEntityForName("Night Gallery")!!.floorPosition
        val offline = OfflineRouter(data.map)
        assertTrue(StubSdk.await { done -> offline.initialize(SuccessListener { ok, _ -> done(ok) }) })
        // Four runs in all: two routers times accessible false and true.
        for (router in listOf(offline, OnlineRouter(data.map))) for (accessible in listOf(false, true)) {
            val route = StubSdk.await<MovinRoute?> { done ->
                router.routeWaypoints(listOf(from, to), listOf(MovinRouteInstructionFeatureFloors, MovinRouteInstructionFeatureToDestinationRoom),
                    accessible, "tag", GetDataListener { r, e -> done(r ?: throw AssertionError(e)) })
            }!!
            assertEquals(0f to 1f, route.path.first().floor to route.path.last().floor)
            assertTrue(route.distance > 30)
            assertEquals("tag", route.tag)
            val texts = route.instructions.map { it.text.translated }
            assertEquals("Walk to Night Gallery", texts[1])
            // With accessible set, only the elevator is accepted; without it, either stairs or
            // elevator passes.
            assertTrue(texts[0], texts[0].matches(Regex(if (accessible) "Take the elevator to First floor" else "Take the (stairs|elevator) to First floor")))
        }
    }
}

/*
 * Checks polygon containment with an inner ring: the outer ring is a square 0.001 degrees wide,
 * and the second ring is a smaller square in its middle.
 */
package com.dalrovex.geojson

import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GeoJSONTest {
    @Test
    fun polygonWithHoleContainsOnlyPointsOutsideTheHole() {
        val room = GeoJSON.parseGeometry(JSONObject("""{"type":"Polygon","coordinates":[
            [[4.0,52.0],[4.001,52.0],[4.001,52.001],[4.0,52.001],[4.0,52.0]],
            [[4.0004,52.0004],[4.0006,52.0004],[4.0006,52.0006],[4.0004,52.0006],[4.0004,52.0004]]]}"""))
        // GeoLatLng takes latitude first, the reverse of the GeoJSON pairs, so this point is
        // inside the outer square and outside the hole.
        assertTrue(room.contains(GeoLatLng(52.0002, 4.0002)))
        assertFalse(room.contains(GeoLatLng(52.0005, 4.0005)))
        assertFalse(room.contains(GeoLatLng(52.002, 4.0005)))
    }
}

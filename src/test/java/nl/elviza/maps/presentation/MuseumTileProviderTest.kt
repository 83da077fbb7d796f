/*
 * Turns a room polygon into a MapShapeViewState through a MapStyle and gives it to the floor-2
 * tile provider. It then decodes the tile to check a pixel inside the room, one outside it, and
 * the same pixel on floor 3. Native graphics mode makes the drawing really rasterize, so the
 * pixels can be read. A second test checks TextRenderCache on a blank label.
 */
package nl.elviza.maps.presentation

import android.graphics.BitmapFactory
import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import nl.elviza.core.domain.tour.maps.MapFeature
import nl.elviza.core.domain.tour.maps.MapFeatureId
import nl.elviza.core.domain.tour.maps.MapFeatureType
import nl.elviza.core.domain.tour.maps.MapRotationType
import nl.elviza.core.domain.tour.maps.MapShapeStyle
import nl.elviza.core.domain.tour.maps.MapStyle
import nl.elviza.maps.mapper.toMapViewState
import nl.elviza.maps.viewstate.MapShapeViewState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A room from the map features, styled and drawn onto its floor's tile. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class MuseumTileProviderTest {
    @Test
    fun drawsRoomShapeOntoTile() {
        // Corners span latitudes 10 to 60 and longitudes −150 to −30, all inside the north-west
        // quarter. The "floor" property 2 ties the room to the floor-2 provider.
        val room = MapFeature.MapPolygon(
            listOf(LatLng(60.0, -150.0), LatLng(60.0, -30.0), LatLng(10.0, -30.0), LatLng(10.0, -150.0)),
            MapFeatureId("r1"),
            buildJsonObject { put("baseType", "Room"); put("floor", 2) },
        )
        // Red fill and stroke for features of base type "Room", so any pixel the room covers reads
        // as pure red.
        val style = MapStyle(listOf(MapShapeStyle.Polygon("#FF0000", "#FF0000", 1f, null, MapFeatureType("Room", null), 1f)))
        // The empty map passed here is enough for a styled polygon to come back as a shape view
        // state.
        val shape = room.toMapViewState(style, emptyMap()) as MapShapeViewState
        MuseumTileProvider.getFloorTileProvider(2).getTile(0, 0, 1) // drawn before the shapes came: not kept
        MuseumTileProvider.getFloorTileProvider(2).setShapes(listOf(shape))

        // Zoom 1, tile (0, 0) is the north-west quarter of the world; the room lies in its lower half.
        val tile = MuseumTileProvider.getFloorTileProvider(2).getTile(0, 0, 1)
        val bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data!!.size)
        // The middle column and a row in the tile's lower half fall inside the room. The point
        // near the top-left corner lies north-west of it and stays transparent.
        assertEquals(Color.RED, bitmap.getPixel(256, 400))
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 50))
        // The floor-3 provider got no shapes, so the pixel that is red on floor 2 is transparent
        // there.
        assertEquals(Color.TRANSPARENT, MuseumTileProvider.getFloorTileProvider(3).getTile(0, 0, 1).let {
            BitmapFactory.decodeByteArray(it.data, 0, it.data!!.size).getPixel(256, 400)
        })
    }

    @Test
    fun aBlankLabelRendersToAOnePixelImage() {
        // A label of only a space is expected to render one pixel wide, not zero. The Unconfined
        // dispatcher runs the cache's coroutines in the calling thread.
        assertEquals(1, TextRenderCache(CoroutineScope(Dispatchers.Unconfined)).renderText(" ").width)
    }
}

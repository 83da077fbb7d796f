/*
 * Serves 512-pixel PNG map tiles for one floor by drawing the current shapes onto a new bitmap for
 * each tile coordinate. getTile caches each rendered tile under a key of floor, x, y and zoom, so
 * a coordinate is drawn once until setShapes replaces the shape list and clears the cache. The
 * shape list is guarded by its own lock, and rendering copies it under that lock so shapes can be
 * swapped while tiles are drawn.
 */
package nl.elviza.maps.presentation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import nl.elviza.maps.viewstate.MapShapeViewState

private const val TILE_SIZE = 512

class MuseumFloorTileProvider(private val floor: Int) : TileProvider {
    private val tileCache = ConcurrentHashMap<String, Tile>()
    private val shapes = mutableListOf<MapShapeViewState>()

    private fun renderTile(x: Int, y: Int, zoom: Int): Tile {
        val bitmap = Bitmap.createBitmap(
            TILE_SIZE,
            TILE_SIZE,
            Bitmap.Config.ARGB_8888,
            true
        )
        val canvas = Canvas(bitmap)
        val paint = TextPaint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }
        val tileBounds = boundsOfTile(x, y, zoom)

        // An empty list still yields a blank tile that is cached like any other. The warning is
        // the only sign of it.
        if (shapes.isEmpty()) {
            Tolbaaken.log(
                message = "No shapes to render for floor $floor",
                logLevel = TolbaakenLogLevel.Warn
            )
        }

        // Copying under the lock avoids iterating while setShapes clears and refills the list.
        // Shapes draw in ascending zIndex order, so higher ones paint over lower ones.
        synchronized(shapes) { shapes.toList() }.forEach { shape ->
            shape.draw(tileBounds, zoom, canvas, paint)
        }

        return Tile(TILE_SIZE, TILE_SIZE, bitmapToByteArray(bitmap))
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val uniqueKey = "floor$floor:$x:$y:$zoom"
        return tileCache.getOrPut(uniqueKey) { renderTile(x, y, zoom) }
    }

    private fun bitmapToByteArray(bitmap: Bitmap) =
        ByteArrayOutputStream().apply {
            bitmap.compress(
                Bitmap.CompressFormat.PNG,
                100,
                this
            )
        }.toByteArray()

    fun setShapes(filteredShapeViewStates: List<MapShapeViewState>) {
        synchronized(shapes) {
            shapes.clear()
            // Sorting here lets every render draw in zIndex order without sorting again.
            shapes.addAll(filteredShapeViewStates.sortedBy { it.zIndex })
            // Clearing the cache forces tiles to be redrawn with the new shapes on their next
            // request.
            tileCache.clear()
        }
    }
}

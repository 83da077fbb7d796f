package nl.elviza.maps.presentation

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import androidx.compose.ui.graphics.toArgb
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan
import nl.elviza.maps.viewstate.MapShapeViewState
import nl.elviza.maps.viewstate.PointViewState

/** Stroke widths of the styling are pixels at this zoom and scale with the map. */
private const val STROKE_REFERENCE_ZOOM = 18

/**
 * A map tile's top left corner in world pixels (Web Mercator) at its zoom, where the world is
 * worldSize pixels wide.
 */
internal class TileBounds(val left: Double, val top: Double, val worldSize: Double)

internal fun boundsOfTile(x: Int, y: Int, zoom: Int, tileSize: Int = 512): TileBounds =
    TileBounds(x.toDouble() * tileSize, y.toDouble() * tileSize, tileSize * 2.0.pow(zoom))

private fun TileBounds.path(points: List<PointViewState>) = Path().apply {
    points.forEachIndexed { index, point ->
        val x = ((point.longitude + 180) / 360 * worldSize - left).toFloat()
        val sinY = tan(PI / 4 + Math.toRadians(point.latitude) / 2)
        val y = ((0.5 - ln(sinY) / (2 * PI)) * worldSize - top).toFloat()
        if (index == 0) moveTo(x, y) else lineTo(x, y)
    }
}

/**
 * Draws the shape onto a tile's canvas: a polygon filled and outlined, a polyline stroked (dashed
 * when the style has a dash array).
 */
internal fun MapShapeViewState.draw(bounds: TileBounds, zoom: Int, canvas: Canvas, paint: Paint) {
    val scale = 2f.pow(zoom - STROKE_REFERENCE_ZOOM)
    paint.pathEffect = null
    when (this) {
        is MapShapeViewState.PolygonViewState -> {
            val path = bounds.path(points).apply { close() }
            paint.style = Paint.Style.FILL
            paint.color = style.fillColor.toArgb()
            canvas.drawPath(path, paint)
            paint.style = Paint.Style.STROKE
            paint.color = style.strokeColor.toArgb()
            paint.strokeWidth = style.strokeWidth * scale
            canvas.drawPath(path, paint)
        }
        is MapShapeViewState.PolylineViewState -> {
            paint.style = Paint.Style.STROKE
            paint.color = style.strokeColor.toArgb()
            paint.strokeWidth = style.strokeWidth * scale
            style.dashArray?.takeIf { it.size >= 2 }?.let { dashes ->
                paint.pathEffect = DashPathEffect(dashes.map { it * scale }.toFloatArray(), 0f)
            }
            canvas.drawPath(bounds.path(points), paint)
        }
    }
}

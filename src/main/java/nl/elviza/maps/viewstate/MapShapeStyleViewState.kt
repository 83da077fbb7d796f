/*
 * Groups style settings for map shapes; polylines, polygons and points of interest each carry a
 * z-index, and polygons and POIs can hold a TextStyle for labels.
 */
package nl.elviza.maps.viewstate

import androidx.compose.ui.graphics.Color
import nl.elviza.core.domain.tour.maps.MapRotationType

/**
 * Each subclass passes its own zIndex up to this constructor.
 */
sealed class MapShapeStyleViewState(private val zIndex: Float) {

    data class Polyline(
        val strokeColor: Color,
        val strokeWidth: Float,
        val zIndex: Float,
        val dashArray: List<Float>?,
    ) : MapShapeStyleViewState(zIndex)

    data class Polygon(
        val fillColor: Color,
        val strokeColor: Color,
        val strokeWidth: Float,
        val textStyle: TextStyle?,
        val zIndex: Float
    ) : MapShapeStyleViewState(zIndex)

    data class POI(
        val textStyle: TextStyle?,
        val zIndex: Float,
        val rotationType: MapRotationType
    ) : MapShapeStyleViewState(zIndex)

    /**
     * Nested here, but it does not extend the sealed class, so it is not a shape style.
     */
    data class TextStyle(
        val color: Color,
        val fontSize: Float,
        val textProperty: String
    )
}

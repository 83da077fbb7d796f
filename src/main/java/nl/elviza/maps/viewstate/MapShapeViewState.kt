package nl.elviza.maps.viewstate

/**
 * zIndex always comes from the style, so shapes sharing a style draw at the same level.
 */
sealed class MapShapeViewState(
    val zIndex: Float,
) : MapFeatureViewState() {
    /**
     * Represents a polygon to be drawn on a map.
     */
    data class PolygonViewState(val points: List<PointViewState>, val style: MapShapeStyleViewState.Polygon, override val floor: Int) :
        MapShapeViewState(zIndex = style.zIndex)

    /**
     * Represents a polyline to be drawn on a map.
     */
    data class PolylineViewState(val points: List<PointViewState>, val style: MapShapeStyleViewState.Polyline, override val floor: Int) :
        MapShapeViewState(zIndex = style.zIndex)

    /**
     * Each subclass supplies its floor as a constructor property.
     */
    abstract val floor: Int
}

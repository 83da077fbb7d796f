package nl.elviza.core.domain.tour.maps

/**
 * Sealed, so a `when` over Polygon, Polyline and POI is exhaustive. MapStyle indexes styles by
 * mapFeatureType, so each type should appear once in its list; with duplicates, the later entry
 * replaces the earlier one in the lookup.
 */
sealed class MapShapeStyle(
    open val mapFeatureType: MapFeatureType,
    open val zIndex: Float
) {
    /**
     * Representation of style of a polygon on the map
     * @param fillColor color of this shape
     * @param strokeColor color of outer stroke of this shape
     * @param strokeWidth outer stroke width
     * @param textStyle specification for how to display the label text
     * @param mapFeatureType level of this shape type in the hierarchy of displayed objects
     */
    data class Polygon(
        val fillColor: String?,
        val strokeColor: String?,
        val strokeWidth: Float,
        val textStyle: TextStyle?,
        override val mapFeatureType: MapFeatureType,
        override val zIndex: Float
    ) : MapShapeStyle(
        mapFeatureType = mapFeatureType,
        zIndex = zIndex
    )

    /**
     * Representation of style of a polyline displayed on the Map
     * @param strokeColor color of outer stroke of this shape
     * @param strokeWidth stroke width
     * @param mapFeatureType level of this shape type in the hierarchy of displayed objects
     * @param dashArray specification of length of parts that are drawn solid or transparent
     */
    data class Polyline(
        val strokeColor: String?,
        val strokeWidth: Float,
        override val mapFeatureType: MapFeatureType,
        override val zIndex: Float,
        val dashArray: List<Float>?
    ) : MapShapeStyle(
        mapFeatureType = mapFeatureType,
        zIndex = zIndex
    )

    /**
     * Representation of POI style on the Map
     * @param textStyle specification for how to display the label text
     * @param mapFeatureType level of this shape type in the hierarchy of displayed objects
     * @param rotationType specification whether the image should be rotated or not
     */
    data class POI(
        val textStyle: TextStyle?,
        override val mapFeatureType: MapFeatureType,
        override val zIndex: Float,
        val rotationType: MapRotationType
    ) : MapShapeStyle(
        mapFeatureType = mapFeatureType,
        zIndex = zIndex
    )

    /**
     * Used by Polygon and POI labels only; Polyline has no text style, so polylines carry no label
     * style.
     */
    data class TextStyle(
        val color: String?,
        val fontSize: Float,
        val textProperty: String
    )
}

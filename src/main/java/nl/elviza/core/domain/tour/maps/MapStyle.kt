package nl.elviza.core.domain.tour.maps

/**
 * Specification of how different map features should look like
 * @property shapeStyles list of areas which includes a polygon, polyline, POI.
 */
class MapStyle(private val shapeStyles: List<MapShapeStyle>) {

    /**
     * A mapping of displayed layers and their properties by their [MapFeatureType]. It is used to
     * look up how to display a given [MapFeatureType].
     */
    val objectTypeStyleMap = shapeStyles.associateBy(
        keySelector = { it.mapFeatureType },
        valueTransform = { it }
    )
}

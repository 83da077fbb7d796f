package nl.q42.movin_manager

import com.dalrovex.geojson.GeoLatLng

/**
 * Corners and centre of a map region; cameraPosition reads only topRight, bottomLeft and center.
 */
internal data class MapArea(
    val topLeft: GeoLatLng,
    val topRight: GeoLatLng,
    val bottomRight: GeoLatLng,
    val bottomLeft: GeoLatLng,
    val center: GeoLatLng,
) {
    private val areaCorners = listOf(topLeft, topRight, bottomRight, bottomLeft)
}

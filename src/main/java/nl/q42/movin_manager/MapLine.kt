/*
 * Holds a floor value and the ordered coordinates of one map line.
 */
package nl.q42.movin_manager

import com.dalrovex.geojson.GeoLatLng

data class MapLine(
    private val floor: Double,
    val coordinates: List<GeoLatLng>
)

/*
 * Turns a floor's whole-building area into an axis-aligned LatLngBounds box.
 */
package nl.q42.movin_manager

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class ElvizaMapAreas {
    /**
     * Takes the min and max over all four corners, so a rotated area still yields a valid
     * southwest/northeast pair. The !! calls cannot fail, because each list always holds four
     * values.
     */
    fun getAreaBounds(floor: Double): LatLngBounds {
        val area = wholeBuilding(floor)

        // Determine SW and NE coordinates by building a bounding box
        val latitudes = listOf(area.bottomLeft.lat, area.bottomRight.lat, area.topLeft.lat, area.topRight.lat)
        val longitudes = listOf(area.bottomLeft.lng, area.bottomRight.lng, area.topLeft.lng, area.topRight.lng)

        return LatLngBounds(
                LatLng(latitudes.minOrNull()!!, longitudes.minOrNull()!!),
                LatLng(latitudes.maxOrNull()!!, longitudes.maxOrNull()!!)
        )
    }
}

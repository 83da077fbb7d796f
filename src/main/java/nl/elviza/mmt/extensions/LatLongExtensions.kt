/*
 * Converts a Google Maps LatLng into a GeoLatLng, keeping latitude before longitude.
 */
package nl.elviza.mmt.extensions

import com.google.android.gms.maps.model.LatLng
import com.dalrovex.geojson.GeoLatLng

fun LatLng.toGeoLatLon() : GeoLatLng {
    return GeoLatLng(latitude, longitude)
}

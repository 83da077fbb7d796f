/*
 * Small helpers: the context's primary locale, chosen by API level, and conversion of a geo
 * coordinate into the Google Maps LatLng.
 */
package nl.q42.movin_manager

import android.content.Context
import android.os.Build
import com.dalrovex.geojson.GeoLatLng
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

fun Context.getLocale(): Locale {
    // From API 24 the first entry of the locale list is used; older versions read the single
    // deprecated locale field.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        this.resources.configuration.locales[0]
    } else {
        @Suppress("DEPRECATION") this.resources.configuration.locale
    }
}

fun GeoLatLng.toMapsLatLng(): LatLng = LatLng(lat, lng)

/**
 * Both functions compile to the same static signature, so this one needs its own JVM name.
 */
@JvmName("toMapsLatLngOf")
fun toMapsLatLng(geoLatLng: GeoLatLng): LatLng = geoLatLng.toMapsLatLng()

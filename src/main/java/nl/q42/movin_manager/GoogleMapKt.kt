/*
 * Frames a map area on screen. calculateZoom projects both corners to pixels at the current zoom,
 * and cameraPosition centres on the area with that zoom while copying the other fields of the
 * current position.
 */
@file:JvmName("GoogleMapKt")

package nl.q42.movin_manager

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.pow

internal fun GoogleMap.calculateZoom(topRight: LatLng, bottomLeft: LatLng, width: Int, height: Int, paddingHorizontal: Int, paddingVertical: Int): Float {
    val uw = projection.toScreenLocation(topRight)
    val ls = projection.toScreenLocation(bottomLeft)

    val fw = width - paddingHorizontal
    val fh = height - paddingVertical
    // Takes the smaller axis factor so both spans fit in the free space; a zero pixel span gives
    // infinity.
    val ratio = min(fw.toDouble() / abs(ls.x - uw.x), fh.toDouble() / abs(ls.y - uw.y))

    val z = cameraPosition.zoom.toDouble()
    // Simplifies to z plus log2 of ratio, since each zoom step doubles pixel scale: at zoom 15
    // with ratio 2 this gives 16.
    val zoom = ln(1 / (1 / 2.0.pow(z) / ratio)) / ln(2.0)

    return zoom.toFloat()
}

internal fun GoogleMap.cameraPosition(area: MapArea, width: Int, height: Int, paddingHorizontal: Int, paddingVertical: Int): CameraPosition {
    val zoom = calculateZoom(
        topRight = area.topRight.toMapsLatLng(),
        bottomLeft = area.bottomLeft.toMapsLatLng(),
        width = width,
        height = height,
        paddingHorizontal = paddingHorizontal,
        paddingVertical = paddingVertical
    )

    return CameraPosition.Builder(cameraPosition)
        .target(area.center.toMapsLatLng())
        .zoom(zoom)
        .build()
}

/*
 * An entity contains a point only when its floor equals the given floor exactly and its geometry
 * intersects that point.
 */
@file:JvmName("MapDataKt")

package nl.q42.movin_manager

import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.maps.MovinEntity

// Fixed coordinate used for the ticket check
private val ticketCheckCoordinate by lazy(LazyThreadSafetyMode.NONE) {
    GeoLatLng(52.3601918473883, 4.88477937877178)
}

internal fun MovinEntity.intersects(containing: GeoLatLng, floor: Double): Boolean =
    this.floor == floor && geometry.intersects(containing)

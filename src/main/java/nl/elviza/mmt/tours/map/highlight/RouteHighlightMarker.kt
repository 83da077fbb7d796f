/*
 * Pairs a route highlight with its map polyline.
 */
package nl.elviza.mmt.tours.map.highlight

import com.google.android.gms.maps.model.Polyline

data class RouteHighlightMarker(
    private val routeHighlight: RouteHighlight,
    val polyline: Polyline
)

/*
 * Holds the target and previous markers for one floor; either may be null.
 */
package nl.elviza.mmt.tours.map.highlight

import com.google.android.gms.maps.model.Marker

data class HighlightMarkers(
    val targetMarker: Marker?,
    val previousMarker: Marker?,
    val floor: Double
)

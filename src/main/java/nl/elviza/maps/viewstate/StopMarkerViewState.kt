/*
 * State for one stop marker: its map position, bitmap and floor.
 */
package nl.elviza.maps.viewstate

import android.graphics.Bitmap

import com.google.android.gms.maps.model.LatLng

data class StopMarkerViewState(
    val position: LatLng,
    val image: Bitmap,
    private val floor: Int
)

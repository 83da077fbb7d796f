/*
 * Draws one floor's room names on the Google map and clears them again. highlightEntity turns a
 * list of space labels into flat, centred text markers. getFloor reads the floor from the first
 * label. removeHighlight treats its item as a list of markers and removes each one.
 */
package nl.elviza.mmt.tours.map.highlight

import android.widget.TextView
import com.dalrovex.movinsdk_googlemaps.MovinSupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import nl.q42.movin_manager.MapMarker
import nl.q42.movin_manager.highlighter.MovinEntityHighlighter
import nl.q42.movin_manager.toMapsLatLng
import nl.elviza.mmt.extensions.toBitmap

/**
 * Shows the room names of one floor: each highlight is that floor's list of space labels, drawn as
 * flat text markers; removing it removes them.
 */
class RoomNameHighlighter(private val mapFragment: MovinSupportMapFragment) : MovinEntityHighlighter(mapFragment) {

    @Suppress("UNCHECKED_CAST")
    private fun labels(item: Any) = item as List<MapMarker.SpaceLabel>

    /**
     * An empty label list has no floor to report, so the result is NaN.
     */
    override fun getFloor(item: Any) = labels(item).firstOrNull()?.floor ?: Double.NaN

    override fun highlightEntity(item: Any): List<Marker> = labels(item).mapNotNull { label ->
        val context = mapFragment.context ?: return@mapNotNull null
        val text = TextView(context).apply { text = label.title }
        mapFragment.googleMap.addMarker(
            MarkerOptions().position(label.coordinate.toMapsLatLng()).flat(true).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(text.toBitmap()))
        )
    }

    override fun removeHighlight(item: Any) = (item as List<*>).forEach { (it as Marker).remove() }
}

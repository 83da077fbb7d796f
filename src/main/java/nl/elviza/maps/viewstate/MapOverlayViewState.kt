/*
 * Models items drawn on one floor of the map, icon markers and text labels, each with a position,
 * bearing and style, behind a shared floor property.
 */
package nl.elviza.maps.viewstate

import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng
import nl.elviza.core.domain.tour.maps.MapRotationType

sealed class MapOverlayViewState(floor: Int) : MapFeatureViewState() {
    /**
     * Each subclass supplies the floor through its own constructor property.
     */
    abstract val floor: Int

    data class MapMarkerViewState(
        val position: LatLng,
        val bearing: Float,
        val style: MapShapeStyleViewState.POI,
        @DrawableRes val icon: Int,
        override val floor: Int
    ) : MapOverlayViewState(floor)

    data class TextViewState(
        val text: String,
        val style: MapShapeStyleViewState.TextStyle,
        val position: LatLng,
        val bearing: Float,
        val rotationType: MapRotationType,
        override val floor: Int
    ) : MapOverlayViewState(floor)
}

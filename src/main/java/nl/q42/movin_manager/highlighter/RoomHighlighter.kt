/*
 * Highlights one MapSpace at a time as a filled polygon on the fragment's Google Map. highlight
 * replaces the base list with a single space; the base class draws it when it is on the current
 * floor and removes the previous polygon. The overrides that take Any cast to MapSpace or Polygon,
 * so other types throw ClassCastException.
 */
package nl.q42.movin_manager.highlighter

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.movinsdk_googlemaps.MovinSupportMapFragment
import nl.q42.movin_manager.MapSpace

class RoomHighlighter(
        private val mapFragment: MovinSupportMapFragment,
        private val color: Int,
        private val zIndex: Float
) : MovinEntityHighlighter(mapFragment) {

    fun highlight(userSpace: MapSpace) {
        highlights = listOf(userSpace)
    }

    /**
     * Uses the space's highlight geometry when it is present and falls back to the entity geometry
     * otherwise.
     */
    private fun getPointsForIntersect(space: MapSpace): List<GeoLatLng> = space
            .highlight?.geometry?.pointsForIntersect
            ?: space.entity.geometry.pointsForIntersect // TODO: Maak structuur gelijk!

    override fun getFloor(item: Any) = getFloor(item as MapSpace)

    fun getFloor(item: MapSpace) = item.floor.toDouble()

    /**
     * Adds one vertex per point, in list order, with the constructor's fill colour and zIndex and
     * no stroke. The returned Polygon becomes the handle later passed to removeHighlight.
     */
    fun highlightEntity(entity: MapSpace): Polygon = PolygonOptions()
            .apply { getPointsForIntersect(entity).forEach { add(LatLng(it.lat, it.lng)) } }
            .fillColor(color)
            .zIndex(zIndex)
            .strokeWidth(0.0f)
            .let { options -> mapFragment.googleMap.addPolygon(options) }

    override fun highlightEntity(item: Any) = highlightEntity(item as MapSpace)

    fun removeHighlight(item: Polygon) = item.remove()
    override fun removeHighlight(item: Any) = removeHighlight(item as Polygon)
}

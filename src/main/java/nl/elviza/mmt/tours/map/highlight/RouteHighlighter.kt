/*
 * Draws a route as a styled Google Maps polyline for the map highlighter framework and removes it
 * again. The untyped overrides cast their argument and forward to the typed methods, so callers
 * must pass a RouteHighlight for floor lookup and highlighting and a RouteHighlightMarker for
 * removal; any other type throws ClassCastException. Highlighting turns the path coordinates into
 * polyline points and can pull the last point back toward the previous one so the arrow cap stops
 * short of the target. It then adds the line to the fragment's map and pairs the returned Polyline
 * with its source highlight in the marker that removal uses.
 */
package nl.elviza.mmt.tours.map.highlight

import android.content.Context
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CustomCap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.movinsdk_googlemaps.MovinSupportMapFragment
import nl.q42.movin_manager.highlighter.MovinEntityHighlighter
import nl.elviza.mmt.R

open class RouteHighlighter(
    private val mapFragment: MovinSupportMapFragment,
    private val color: Int,
    private val bitmap: BitmapDescriptor,
    private val context: Context,
    private val zIndex: Float
) : MovinEntityHighlighter(mapFragment) {

    companion object

    /**
     * The arrow bitmap, its reference size and the line width are resolved on first use and then
     * reused for every polyline this instance draws.
     */
    private val arrowHeadBitmap: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromResource(R.drawable.ic_map_arrow_accent)
    }

    private val arrowHeadRefSize: Float by lazy {
        mapFragment.resources.getDimension(R.dimen.arrow_head_ref_size)
    }

    private val lineWidth: Float by lazy {
        mapFragment.resources.getDimension(R.dimen.map_route_line_width)
    }

    override fun getFloor(item: Any) = getFloor(item as RouteHighlight)
    override fun highlightEntity(item: Any) = highlightEntity(item as RouteHighlight)
    override fun removeHighlight(item: Any) = removeHighlight(item as RouteHighlightMarker)

    fun getFloor(item: RouteHighlight): Double {
        return item.floor
    }

    fun highlightEntity(entity: RouteHighlight): RouteHighlightMarker {
        val polyLine = this.generatePolyLine(entity)

        return polyLine
    }

    fun removeHighlight(item: RouteHighlightMarker) {
        item.polyline.remove()
    }

    /**
     * When the path or its coordinates are null, no points are added, but the styled options are
     * still added to the map. Coordinates are added in order, so while the last one is handled,
     * lastOrNull on the options' points returns the coordinate just before it.
     */
    private fun generatePolyLine(highlight: RouteHighlight): RouteHighlightMarker {
        val polyLineOptions = PolylineOptions()

        highlight.path?.coordinates?.let {
            it.forEachIndexed { index, geoLatLng ->
                val target: LatLng = if (index == it.lastIndex && highlight.keepDistanceFromTarget) {
                    getTargetPointForFinalLine(geoLatLng, polyLineOptions.points.lastOrNull())
                } else {
                    LatLng(geoLatLng.lat, geoLatLng.lng)
                }
                 polyLineOptions.add(target)
            }
        }
        polyLineOptions.endCap(CustomCap(arrowHeadBitmap, arrowHeadRefSize))
        polyLineOptions.color(this.color)
        polyLineOptions.jointType(JointType.ROUND)
        polyLineOptions.width(lineWidth)
        polyLineOptions.zIndex(zIndex)

        return RouteHighlightMarker(
            highlight,
            mapFragment.googleMap.addPolyline(polyLineOptions)
        )
    }

    /**
     * Moves the target back along the straight lat/lng line toward prevPoint. For a segment of
     * distance 10 the fraction removed is 1 - 8.5/10 = 0.15, so the end lands 1.5 short of the
     * target. At 3 or less the fixed 0.3 puts the end 70% of the way along the segment.
     */
    private fun getTargetPointForFinalLine(targetPoint: GeoLatLng, prevPoint: LatLng?): LatLng {
        // Without a previous point there is nothing to shorten towards, so the target itself is used
        if (prevPoint == null) return LatLng(targetPoint.lat, targetPoint.lng)

        val prevPointGeoLatLng = GeoLatLng(prevPoint.latitude, prevPoint.longitude)
        val targetPointGeoLatLng = GeoLatLng(targetPoint.lat, targetPoint.lng)

        val distance = prevPointGeoLatLng.distanceToPoint(targetPointGeoLatLng)

        val diffLat = targetPoint.lat - prevPoint.latitude
        val diffLng = targetPoint.lng - prevPoint.longitude

        val percentageToTakeOf = if (distance > 3) {
            1 - (distance- 1.5) / distance // stop the line 1.5m short of the target
        } else {
            .3 // for short segments take off a fixed fraction instead
        }
        val percentageOfDifferenceInCoordinate = percentageToTakeOf

        val newLat = targetPoint.lat - diffLat * percentageOfDifferenceInCoordinate
        val newLng = targetPoint.lng - diffLng * percentageOfDifferenceInCoordinate

        return LatLng(newLat, newLng)
    }

}

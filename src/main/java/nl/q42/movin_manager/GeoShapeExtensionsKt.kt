@file:JvmName("GeoShapeExtensionsKt")

package nl.q42.movin_manager

import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.geojson.GeoShape
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Room width in meters, measured from the bottom-left corner of the bounding box
 * to the points with the highest longitude and the highest latitude.
 */
internal val GeoShape.roomWidthInMeters: Double
    get() {
        val rectangleBottomLeftCornerLatLng = GeoLatLng(boundingBox.bottomLat, boundingBox.leftLng)
        val maxWidthRectangleBottomRightCornerLatLng: GeoLatLng? = pointsForIntersect.maxByOrNull { it.lng }
        val maxHeightRectangleTopRightCornerLatLng: GeoLatLng? = pointsForIntersect.maxByOrNull { it.lat }
        // Treats the two distances as legs of a right triangle: 3 m and 4 m give 5 m.
        return sqrt(
            rectangleBottomLeftCornerLatLng.distanceToPoint(maxWidthRectangleBottomRightCornerLatLng).pow(2)
                    + rectangleBottomLeftCornerLatLng.distanceToPoint(maxHeightRectangleTopRightCornerLatLng).pow(2)
        )
    }

/*
 * Converts one GeoJSON feature into the app's map feature model, choosing a polygon, polyline or
 * point from the feature's geometry and returning null for any other geometry. Bad input does not
 * throw. It is logged through Tolbaaken when a logger is set and replaced by a default: an empty
 * id, an empty point list or a 0.0 coordinate. Properties pass through unchanged, and a missing
 * object becomes an empty one, so every result has non-null properties.
 */
package nl.elviza.core.data.tour.maps

import com.google.android.gms.maps.model.LatLng
import com.jillesvangurp.geojson.Feature
import com.jillesvangurp.geojson.Geometry
import com.jillesvangurp.geojson.getLatitude
import com.jillesvangurp.geojson.getLongitude
import com.jillesvangurp.geojson.polygonGeometry
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.q42.tolbaaken.TolbaakenLogger
import kotlinx.serialization.json.JsonObject
import nl.elviza.core.domain.tour.maps.MapFeature
import nl.elviza.core.domain.tour.maps.MapFeatureId

internal fun Feature.toMapFeature(): MapFeature? {
    val id = MapFeatureId(
        id ?: run {
            val logger: TolbaakenLogger? = Tolbaaken.logger
            if (logger != null) {
                Tolbaaken.log(logger, null, "No id found in $this", null, TolbaakenLogLevel.Error)
            }
            ""
        }
    )
    return when (geometry) {
        is Geometry.Polygon -> {
            val polygon = geometry as Geometry.Polygon
            val latLngCoordinates = polygon.coordinates
            // The rings are rebuilt into a polygon geometry with the library helper and its
            // coordinates are read back. A null from either step gives an empty point list below.
            val coordinates = latLngCoordinates?.let { latLngCoordinates.polygonGeometry()?.coordinates }

            val latLongs =
                if (latLngCoordinates != null && coordinates != null) {
                    // All rings, outer and inner, are flattened into a single list of points.
                    // GeoJSON stores positions as [longitude, latitude], so index 1 is the
                    // latitude: [4.9, 52.37] becomes LatLng(52.37, 4.9).
                    coordinates
                        .flatMap { line ->
                            line.map { coordinate ->
                                LatLng(coordinate[1], coordinate[0])
                            }
                        }
                } else {
                    emptyList<LatLng>()
                }

            val properties = properties.toMapProperties()

            MapFeature.MapPolygon(
                points = latLongs,
                id = id,
                properties = properties
            )
        }
        is Geometry.LineString -> {
            val lineString = geometry as Geometry.LineString
            val coordinates = lineString.coordinates
            // A LineString holds one list of positions, mapped with the same longitude/latitude
            // swap. Null coordinates give an empty line.
            val latLongs =
                coordinates
                    ?.map { coordinate ->
                        LatLng(
                            coordinate[1],
                            coordinate[0]
                        )
                    }
                    ?: emptyList<LatLng>()

            val properties = properties.toMapProperties()

            MapFeature.MapPolyline(
                points = latLongs,
                id = id,
                properties = properties
            )
        }
        is Geometry.Point -> {
            val point = geometry as Geometry.Point
            val coordinates = point.coordinates
            // A point without coordinates is placed at 0.0 for latitude and longitude, with one
            // error logged for each missing value.
            val latitude =
                coordinates
                    ?.getLatitude()
                    ?: run {
                        val logger: TolbaakenLogger? = Tolbaaken.logger
                        if (logger != null) {
                            Tolbaaken.log(logger, null, "No latitude found in $this", null, TolbaakenLogLevel.Error)
                        }
                        0.0
                    }

            val longitude =
                coordinates
                    ?.getLongitude()
                    ?: run {
                        val logger: TolbaakenLogger? = Tolbaaken.logger
                        if (logger != null) {
                            Tolbaaken.log(logger, null, "No longitude found in $this", null, TolbaakenLogLevel.Error)
                        }
                        0.0
                    }

            val latLong = LatLng(latitude, longitude)

            val properties = properties.toMapProperties()

            // Every point gets the same fixed bearing, and nothing in the feature changes it.
            MapFeature.MapPoint(
                position = latLong,
                bearing = 219.65f,
                id = id,
                properties = properties
            )
        }
        else -> {
            // Any other geometry type yields null after logging, so callers must handle a missing
            // result.
            val logger: TolbaakenLogger? = Tolbaaken.logger
            if (logger != null) {
                Tolbaaken.log(logger, null, "Unknown geometry type: ${this.geometry}", null, TolbaakenLogLevel.Error)
            }
            null
        }
    }
}

private fun JsonObject?.toMapProperties(): JsonObject {
    return this ?: JsonObject(emptyMap())
}

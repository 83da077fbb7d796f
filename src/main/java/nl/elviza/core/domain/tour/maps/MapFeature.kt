/*
 * Models map shapes (polygons, polylines and bearing-aware points) that share an id and a JSON
 * property bag. Type, room, floor and name are read lazily from those properties on first access
 * and then cached.
 */
package nl.elviza.core.domain.tour.maps

import com.google.android.gms.maps.model.LatLng
import com.jillesvangurp.serializationext.getDouble
import com.jillesvangurp.serializationext.getString
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import kotlinx.serialization.json.JsonObject

sealed class MapFeature private constructor() {
    abstract val id: MapFeatureId
    abstract val properties: JsonObject

    val mapFeatureType: MapFeatureType by lazy {
        // A missing `baseType` is logged as an error when a logger is set, then replaced by an
        // empty string so a type can still be built.
        val type = properties.getString("baseType") ?: run {
            Tolbaaken.logger?.let { Tolbaaken.log(it, null, "No type found in $this", null, TolbaakenLogLevel.Error) }
            ""
        }
        val subType = properties.getString("subType")

        MapFeatureType(baseType = type, subType = subType)
    }
    val roomId: RoomId by lazy {
        // A missing roomId becomes an empty id rather than null.
        RoomId(properties.getString("roomId") ?: "")
    }
    /**
     * The floor is read as a double and truncated, so 2.7 gives 2. A missing floor gives
     * `Int.MAX_VALUE`, which ranks after every real floor.
     */
    val floor: Int by lazy {
        (properties.getDouble("floor")?.toInt()) ?: Int.MAX_VALUE
    }
    val name: MapFeatureName by lazy {
        MapFeatureName(properties.getString("name") ?: "")
    }

    data class MapPolygon(
        val points: List<LatLng>,
        override val id: MapFeatureId,
        override val properties: JsonObject
    ) : MapFeature()

    data class MapPolyline(
        val points: List<LatLng>,
        override val id: MapFeatureId,
        override val properties: JsonObject
    ) : MapFeature()

    data class MapPoint(
        val position: LatLng,
        val bearing: Float,
        override val id: MapFeatureId,
        override val properties: JsonObject
    ) : MapFeature()
}

// Stand-in for com.jillesvangurp.geojson (geogeometry's GeoJSON model): kotlinx-serializable RFC 7946 types.
@file:OptIn(ExperimentalSerializationApi::class)

package com.jillesvangurp.geojson

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonClassDiscriminator
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/** [longitude, latitude(, altitude)] */
typealias PointCoordinates = DoubleArray
typealias MultiPointCoordinates = Array<PointCoordinates>
typealias LineStringCoordinates = Array<PointCoordinates>
typealias LinearRingCoordinates = Array<PointCoordinates>
typealias MultiLineStringCoordinates = Array<LineStringCoordinates>
typealias PolygonCoordinates = Array<LinearRingCoordinates>
typealias MultiPolygonCoordinates = Array<PolygonCoordinates>

fun PointCoordinates.getLongitude(): Double = this[0]
fun PointCoordinates.getLatitude(): Double = this[1]
fun PolygonCoordinates.polygonGeometry() = Geometry.Polygon(this)

@Serializable
@JsonClassDiscriminator("type")
sealed class Geometry {
    @Serializable @SerialName("Point")
    class Point(val coordinates: PointCoordinates? = null) : Geometry()
    @Serializable @SerialName("MultiPoint")
    class MultiPoint(val coordinates: MultiPointCoordinates? = null) : Geometry()
    @Serializable @SerialName("LineString")
    class LineString(val coordinates: LineStringCoordinates? = null) : Geometry()
    @Serializable @SerialName("MultiLineString")
    class MultiLineString(val coordinates: MultiLineStringCoordinates? = null) : Geometry()
    @Serializable @SerialName("Polygon")
    class Polygon(val coordinates: PolygonCoordinates? = null) : Geometry()
    @Serializable @SerialName("MultiPolygon")
    class MultiPolygon(val coordinates: MultiPolygonCoordinates? = null) : Geometry()
    @Serializable @SerialName("GeometryCollection")
    class GeometryCollection(val geometries: List<Geometry>) : Geometry()
}

@Serializable
data class Feature(
    val geometry: Geometry?,
    val properties: JsonObject? = null,
    // RFC 7946 allows a string or a number here; both are read as a string.
    @Serializable(with = FeatureIdSerializer::class) val id: String? = null,
    @EncodeDefault val type: String = "Feature",
)

@Serializable
data class FeatureCollection(val features: List<Feature>, @EncodeDefault val type: String = "FeatureCollection")

private object FeatureIdSerializer : KSerializer<String> {
    override val descriptor = PrimitiveSerialDescriptor("com.jillesvangurp.geojson.FeatureId", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder) = (decoder as JsonDecoder).decodeJsonElement().jsonPrimitive.content
    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value)
}

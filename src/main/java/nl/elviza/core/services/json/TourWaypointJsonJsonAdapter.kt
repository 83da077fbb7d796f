/*
 * Reads and writes TourWaypointJson with three optional numeric keys. fromJson sends latitude and
 * longitude through one shared Double adapter and floor through a Float adapter, skips unknown
 * keys, and leaves absent or null keys null. toJson writes the three names in a fixed order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TourWaypointJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TourWaypointJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude", "floor")

  /**
   * javaObjectType asks for the boxed Double, whose Moshi adapter accepts JSON null; the primitive
   * double adapter would reject it.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "latitude")

  /**
   * The Float adapter reads the number as a double and narrows it, so a value too large for a
   * float, such as 1e40, becomes infinite and is rejected unless the reader is lenient.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "floor")

  override fun toString(): String = "GeneratedJsonAdapter(${"TourWaypointJson"})"

  override fun fromJson(reader: JsonReader): TourWaypointJson {
    var latitude: Double? = null
    var longitude: Double? = null
    var floor: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 and 1 both use nullableDoubleAdapter; only the assigned variable differs.
      when (reader.selectName(options)) {
        0 -> latitude = nullableDoubleAdapter.fromJson(reader)
        1 -> longitude = nullableDoubleAdapter.fromJson(reader)
        2 -> floor = nullableFloatAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TourWaypointJson(
        latitude = latitude,
        longitude = longitude,
        floor = floor
    )
  }

  override fun toJson(writer: JsonWriter, value_: TourWaypointJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    nullableDoubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    nullableDoubleAdapter.toJson(writer, value_.longitude)
    writer.name("floor")
    nullableFloatAdapter.toJson(writer, value_.floor)
    writer.endObject()
  }
}

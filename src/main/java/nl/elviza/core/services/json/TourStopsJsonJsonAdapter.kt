/*
 * Reads and writes TourStopsJson, whose only key "stops" is required. fromJson throws the
 * exception built by Moshi's Util in two cases: when "stops" is present but null, and when it
 * never appears. Other keys are skipped, and toJson writes the single list back under "stops".
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TourStopsJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TourStopsJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stops")

  /**
   * Built from a parameterized List type so Moshi supplies a collection adapter that applies the
   * StopItemJson adapter to each element.
   */
  private val listOfStopItemJsonAdapter: JsonAdapter<List<StopItemJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StopItemJson::class.java),
          emptySet(), "stops")

  override fun toString(): String = "GeneratedJsonAdapter(${"TourStopsJson"})"

  override fun fromJson(reader: JsonReader): TourStopsJson {
    var stops: List<StopItemJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null "stops" fails here, while the reader is still inside the object.
        0 -> stops = listOfStopItemJsonAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("stops", "stops", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "stops" key fails only after endObject, once the whole object has been read; an
    // empty array [] is accepted and gives an empty list.
    return TourStopsJson(
        stops = stops ?: throw Util.missingProperty("stops", "stops", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TourStopsJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stops")
    listOfStopItemJsonAdapter.toJson(writer, value_.stops)
    writer.endObject()
  }
}

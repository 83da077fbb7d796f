/*
 * Converts ArtObjectWithStopJson to and from JSON through a nullable StopItemJson adapter. Because
 * stop is optional, fromJson never fails on a missing or null stop; it returns a wrapper holding
 * null. Any other key is skipped.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.elviza.core.services.json.StopItemJson

class ArtObjectWithStopJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ArtObjectWithStopJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stop")

  private val nullableStopItemJsonAdapter: JsonAdapter<StopItemJson?> = moshi.adapter(StopItemJson::class.java, emptySet(), "stop")

  override fun fromJson(reader: JsonReader): ArtObjectWithStopJson {
    var stop: StopItemJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "stop" appears twice, the later value wins, because each match overwrites the
        // variable.
        0 -> stop = nullableStopItemJsonAdapter.fromJson(reader)
        -1 -> {
          // An unmatched name is not consumed by selectName, so it is skipped before its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ArtObjectWithStopJson(
        stop = stop
    )
  }

  override fun toJson(writer: JsonWriter, value_: ArtObjectWithStopJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stop")
    nullableStopItemJsonAdapter.toJson(writer, value_.stop)
    writer.endObject()
  }

  /**
   * 43 is the exact output length: 21 for the prefix, 21 for ArtObjectWithStopJson and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("ArtObjectWithStopJson").append(')')
  }
}

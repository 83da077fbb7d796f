/*
 * Converts MicrioCropJson to and from a JSON object with six required integer fields. fromJson
 * maps each name to its index in options and reads every value through one shared Int adapter. It
 * builds the object only after endObject, so every field must be present and non-null. toJson
 * writes the six fields in the same fixed order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MicrioCropJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MicrioCropJson>() {
  /**
   * The position of each name is the branch number used in fromJson's when, so reordering this
   * list would store values in the wrong fields.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("cropX", "cropY", "cropWidth", "cropHeight", "focusPointX",
      "focusPointY")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "cropX")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("MicrioCropJson").append(')') }

  override fun fromJson(reader: JsonReader): MicrioCropJson {
        // A null local means the name has not been seen yet. If a name repeats, its last value
        // wins.
        var cropX: Int? = null
        var cropY: Int? = null
        var cropWidth: Int? = null
        var cropHeight: Int? = null
        var focusPointX: Int? = null
        var focusPointY: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options.
      when (reader.selectName(options)) {
        // The elvis turns a null read into an unexpectedNull error naming the field, instead of
        // leaving it unset.
        0 -> cropX = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cropX", "cropX",
            reader)
        1 -> cropY = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cropY", "cropY",
            reader)
        2 -> cropWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cropWidth",
            "cropWidth", reader)
        3 -> cropHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cropHeight",
            "cropHeight", reader)
        4 -> focusPointX = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("focusPointX",
            "focusPointX", reader)
        5 -> focusPointY = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("focusPointY",
            "focusPointY", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked in order, so {"cropX":1} fails with missingProperty for cropY.
    return MicrioCropJson(
        cropX ?: throw Util.missingProperty("cropX", "cropX", reader),
        cropY ?: throw Util.missingProperty("cropY", "cropY", reader),
        cropWidth ?: throw Util.missingProperty("cropWidth", "cropWidth", reader),
        cropHeight ?: throw Util.missingProperty("cropHeight", "cropHeight", reader),
        focusPointX ?: throw Util.missingProperty("focusPointX", "focusPointX",
            reader),
        focusPointY ?: throw Util.missingProperty("focusPointY", "focusPointY",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MicrioCropJson?) {
    // Nullable values must go through a nullSafe wrapper, which handles null before this adapter
    // is called.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cropX")
    intAdapter.toJson(writer, value_.cropX)
    writer.name("cropY")
    intAdapter.toJson(writer, value_.cropY)
    writer.name("cropWidth")
    intAdapter.toJson(writer, value_.cropWidth)
    writer.name("cropHeight")
    intAdapter.toJson(writer, value_.cropHeight)
    writer.name("focusPointX")
    intAdapter.toJson(writer, value_.focusPointX)
    writer.name("focusPointY")
    intAdapter.toJson(writer, value_.focusPointY)
    writer.endObject()
  }
}

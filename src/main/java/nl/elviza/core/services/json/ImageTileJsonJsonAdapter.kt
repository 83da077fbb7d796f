/*
 * Reads and writes ImageTileJson as a JSON object with the keys url, x and y, all of them
 * required. fromJson fails on an explicit null at the moment it is read, and on a missing key
 * after the object closes. Unknown keys are skipped. toJson writes the three keys in the same
 * order every time.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImageTileJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ImageTileJson>() {
  /**
   * Indices follow this order: url is 0, x is 1 and y is 2, and any other key selects -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "x", "y")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  /**
   * x and y share this one Int adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "x")

  /**
   * 35 equals the output length: a 21-character prefix, 13 characters for the type name and a
   * closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ImageTileJson").append(')')
  }

  override fun fromJson(reader: JsonReader): ImageTileJson {
    var url: String? = null
    var x: Int? = null
    var y: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }
        }
        1 -> {
          x = intAdapter.fromJson(reader)
          if (x == null) {
            throw Util.unexpectedNull("x", "x", reader)
          }
        }
        2 -> {
          y = intAdapter.fromJson(reader)
          if (y == null) {
            throw Util.unexpectedNull("y", "y", reader)
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ImageTileJson(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader)
    )
  }

  override fun toJson(writer: JsonWriter, json: ImageTileJson?) {
    // Rejects null instead of writing a JSON null.
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, json.url)
    writer.name("x")
    intAdapter.toJson(writer, json.x)
    writer.name("y")
    intAdapter.toJson(writer, json.y)
    writer.endObject()
  }
}

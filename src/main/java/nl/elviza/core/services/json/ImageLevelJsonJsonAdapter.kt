/*
 * Reads and writes ImageLevelJson as JSON, and reads the nested tile array through a
 * List<ImageTileJson> adapter obtained from Moshi, which delegates each element to the adapter
 * Moshi resolves for ImageTileJson. All four fields are required. Each one is gathered in the key
 * loop and checked for absence only after endObject, so a missing field is reported once the whole
 * object has been consumed.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ImageLevelJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ImageLevelJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "width", "height",
      "tiles")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

  /**
   * The parameterized List type lets Moshi supply an adapter that reads a JSON array element by
   * element.
   */
  private val listOfImageTileJsonAdapter: JsonAdapter<List<ImageTileJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageTileJson::class.java),
      emptySet(), "tiles")

  /**
   * 36 is exactly the result length: 21 for the prefix, 14 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ImageLevelJson").append(')')
  }

  override fun fromJson(reader: JsonReader): ImageLevelJson {
    var name: String? = null
    var width: Int? = null
    var height: Int? = null
    var tiles: List<ImageTileJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        1 -> {
          width = intAdapter.fromJson(reader)
          if (width == null) {
            throw Util.unexpectedNull("width", "width", reader)
          }
        }
        2 -> {
          height = intAdapter.fromJson(reader)
          if (height == null) {
            throw Util.unexpectedNull("height", "height", reader)
          }
        }
        3 -> {
          tiles = listOfImageTileJsonAdapter.fromJson(reader)
          // An explicit null array is an error, but an empty array is accepted and gives an empty
          // list.
          if (tiles == null) {
            throw Util.unexpectedNull("tiles", "tiles", reader)
          }
        }
        -1 -> {
          // Keys other than the four known ones are dropped without error.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ImageLevelJson(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader),
        tiles = tiles ?: throw Util.missingProperty("tiles", "tiles", reader)
    )
  }

  override fun toJson(writer: JsonWriter, json: ImageLevelJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, json.name)
    writer.name("width")
    intAdapter.toJson(writer, json.width)
    writer.name("height")
    intAdapter.toJson(writer, json.height)
    writer.name("tiles")
    listOfImageTileJsonAdapter.toJson(writer, json.tiles)
    writer.endObject()
  }
}

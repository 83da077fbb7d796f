/*
 * Maps RouteEditorArtObjectJson to and from JSON, where every property is nullable. fromJson
 * assigns each recognised key through a nullable String or ImageJson adapter and skips unknown
 * keys. It then constructs the object directly, so absent and null keys both yield null and no
 * property check can fail. toJson writes all five names in a fixed order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RouteEditorArtObjectJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RouteEditorArtObjectJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "mmtCode",
      "objectNumber", "image", "spaceTitle")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * ImageJson conversion is delegated to whatever adapter the Moshi instance supplies for that
   * type.
   */
  private val nullableImageJsonAdapter: JsonAdapter<ImageJson?> = moshi.adapter(ImageJson::class.java,
      emptySet(), "image")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RouteEditorArtObjectJson").append(')') }

  override fun fromJson(reader: JsonReader): RouteEditorArtObjectJson {
    var title: String? = null
    var mmtCode: String? = null
    var objectNumber: String? = null
    var image: ImageJson? = null
    var spaceTitle: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> mmtCode = nullableStringAdapter.fromJson(reader)
        2 -> objectNumber = nullableStringAdapter.fromJson(reader)
        3 -> image = nullableImageJsonAdapter.fromJson(reader)
        4 -> spaceTitle = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No missingProperty checks are needed here: an empty object {} produces an instance with all
    // five properties null.
    return RouteEditorArtObjectJson(
        title = title,
        mmtCode = mmtCode,
        objectNumber = objectNumber,
        image = image,
        spaceTitle = spaceTitle
    )
  }

  override fun toJson(writer: JsonWriter, value: RouteEditorArtObjectJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("mmtCode")
    nullableStringAdapter.toJson(writer, value.mmtCode)
    writer.name("objectNumber")
    nullableStringAdapter.toJson(writer, value.objectNumber)
    writer.name("image")
    // Null properties are handed to the nullable adapters; whether a name with a null value is
    // emitted follows the writer's serializeNulls setting.
    nullableImageJsonAdapter.toJson(writer, value.image)
    writer.name("spaceTitle")
    nullableStringAdapter.toJson(writer, value.spaceTitle)
    writer.endObject()
  }
}

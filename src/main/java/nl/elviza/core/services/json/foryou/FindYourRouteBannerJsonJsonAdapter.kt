/*
 * Converts FindYourRouteBannerJson to and from a JSON object. Title and subtitle share one
 * nullable string adapter, while buttonText, the only required field, uses a non-null one. Reading
 * fills locals by key, skips unknown keys, and enforces buttonText only after endObject.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FindYourRouteBannerJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FindYourRouteBannerJson>() {
  /**
   * Positions 0 to 2 match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle",
      "buttonText")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "buttonText")

  override fun fromJson(reader: JsonReader): FindYourRouteBannerJson {
    var title: String? = null
    var subtitle: String? = null
    var buttonText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> subtitle = nullableStringAdapter.fromJson(reader)
        // An explicit null buttonText throws unexpectedNull at once; an absent key is caught at
        // construction below.
        2 -> buttonText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonText",
            "buttonText", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FindYourRouteBannerJson(
        title = title,
        subtitle = subtitle,
        buttonText = buttonText ?: throw Util.missingProperty("buttonText", "buttonText", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: FindYourRouteBannerJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    // A null title or subtitle is passed to the writer as-is; its serializeNulls setting decides
    // whether the key appears.
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("buttonText")
    stringAdapter.toJson(writer, value_.buttonText)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("FindYourRouteBannerJson").append(')')
    }
}

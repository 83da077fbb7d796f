/*
 * Reads and writes ImageJson.MicrioImageJson as a JSON object through Moshi. The constructor gets
 * one delegate adapter from the given Moshi for each field type, and fromJson and toJson pass
 * every field through them. When reading, fields are gathered into local nullable variables while
 * the object is open, and the result is built only after endObject. When writing, all five keys
 * are always emitted in one fixed order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class `ImageJson_MicrioImageJsonJsonAdapter`(moshi: Moshi) : JsonAdapter<ImageJson.MicrioImageJson>() {
  /**
   * The order of these keys sets the index that selectName returns in fromJson: micrioId is 0 and
   * altText is 4, and any other key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("micrioId", "width", "height",
      "crop", "altText")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "micrioId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

  private val nullableMicrioCropJsonAdapter: JsonAdapter<MicrioCropJson?> =
      moshi.adapter(MicrioCropJson::class.java, emptySet(), "crop")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "altText")

  /**
   * The capacity of 47 is exactly the output length: 21 characters for the prefix, 25 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ImageJson.MicrioImageJson").append(')')
  }

  override fun fromJson(reader: JsonReader): ImageJson.MicrioImageJson {
    var micrioId: String? = null
    var width: Int? = null
    var height: Int? = null
    var crop: MicrioCropJson? = null
    var altText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          micrioId = stringAdapter.fromJson(reader)
          // An explicit JSON null for a required field fails as soon as it is read, while an
          // absent key is only found after the object has ended.
          if (micrioId == null) {
            throw Util.unexpectedNull("micrioId", "micrioId", reader)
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
        3 -> crop = nullableMicrioCropJsonAdapter.fromJson(reader)
        4 -> altText = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped together with their whole value, nested values included, so
          // extra fields do not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ImageJson.MicrioImageJson(
        micrioId = micrioId ?: throw Util.missingProperty("micrioId", "micrioId", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader),
        crop = crop,
        altText = altText
    )
  }

  override fun toJson(writer: JsonWriter, json: ImageJson.MicrioImageJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("micrioId")
    stringAdapter.toJson(writer, json.micrioId)
    writer.name("width")
    intAdapter.toJson(writer, json.width)
    writer.name("height")
    intAdapter.toJson(writer, json.height)
    writer.name("crop")
    nullableMicrioCropJsonAdapter.toJson(writer, json.crop)
    writer.name("altText")
    nullableStringAdapter.toJson(writer, json.altText)
    writer.endObject()
  }
}

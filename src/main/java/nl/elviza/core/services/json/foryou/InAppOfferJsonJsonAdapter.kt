/*
 * Converts InAppOfferJson to and from a JSON object through Moshi. One String adapter serves
 * title, subtitle and buttonText, and a separate adapter handles the image. fromJson gathers
 * fields by name in any order before constructing the object, and toJson writes all four names in
 * declaration order.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.elviza.core.services.json.ImageJson

internal class InAppOfferJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InAppOfferJson>() {
  /**
   * Positions in this list are the cases 0 to 3 in fromJson; for example "image" at index 2 routes
   * to the image adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "image",
      "buttonText")

  /**
   * Created with the name "title" but reused for every String property, since all three are
   * nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableImageJsonAdapter: JsonAdapter<ImageJson?> =
      moshi.adapter(ImageJson::class.java, emptySet(), "image")

  /**
   * No property is required: an empty object {} yields an InAppOfferJson with all four properties
   * null.
   */
  public override fun fromJson(reader: JsonReader): InAppOfferJson {
    var title: String? = null
    var subtitle: String? = null
    var image: ImageJson? = null
    var buttonText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> subtitle = nullableStringAdapter.fromJson(reader)
        2 -> image = nullableImageJsonAdapter.fromJson(reader)
        3 -> buttonText = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InAppOfferJson(
        title = title,
        subtitle = subtitle,
        image = image,
        buttonText = buttonText,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InAppOfferJson?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("image")
    nullableImageJsonAdapter.toJson(writer, value_.image)
    writer.name("buttonText")
    nullableStringAdapter.toJson(writer, value_.buttonText)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("InAppOfferJson").append(')')
  }
}

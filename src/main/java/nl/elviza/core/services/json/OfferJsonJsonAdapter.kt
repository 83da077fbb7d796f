/*
 * Converts OfferJson to and from a JSON object in which every field is optional and nullable.
 * fromJson sends each known name, by its index in options, to a String or ClassicImageJson adapter
 * obtained from Moshi at construction. Unknown names are skipped. toJson writes the five fields in
 * a fixed order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.elviza.core.services.json.ImageJson.ClassicImageJson

class OfferJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfferJson>() {
  /**
   * Each name's position matches its branch in fromJson, from title as 0 to buttonMovinDestination
   * as 4.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("title", "subtitle", "image", "buttonText", "buttonMovinDestination")

  /**
   * This single adapter reads and writes all four string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableClassicImageJsonAdapter: JsonAdapter<ClassicImageJson?> =
      moshi.adapter(ClassicImageJson::class.java, emptySet(), "image")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("OfferJson").append(')') }

  override fun fromJson(reader: JsonReader): OfferJson {
        // A field absent from the JSON stays null, so {} yields an OfferJson with every property
        // null.
        var title: String? = null
        var subtitle: String? = null
        var image: ClassicImageJson? = null
        var buttonText: String? = null
        var buttonMovinDestination: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> subtitle = nullableStringAdapter.fromJson(reader)
        // The image object's own structure is read and checked by the ClassicImageJson adapter,
        // not here.
        2 -> image = nullableClassicImageJsonAdapter.fromJson(reader)
        3 -> buttonText = nullableStringAdapter.fromJson(reader)
        4 -> buttonMovinDestination = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OfferJson(
        title = title,
        subtitle = subtitle,
        image = image,
        buttonText = buttonText,
        buttonMovinDestination = buttonMovinDestination
    )
  }

  override fun toJson(writer: JsonWriter, value_: OfferJson?) {
    if (value_ == null) {
      // Null is rejected here, so a nullable OfferJson has to be written through a nullSafe
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("image")
    nullableClassicImageJsonAdapter.toJson(writer, value_.image)
    writer.name("buttonText")
    nullableStringAdapter.toJson(writer, value_.buttonText)
    writer.name("buttonMovinDestination")
    nullableStringAdapter.toJson(writer, value_.buttonMovinDestination)
    writer.endObject()
  }
}

/*
 * Converts TourPreviewJson to and from a JSON object through Moshi and requires id to be present
 * and non-null. fromJson collects each known name into a local in any order and skips unknown
 * names. Only after endObject does it check id and build the object. toJson writes all seven names
 * in declaration order, using child adapters created once per instance.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.elviza.core.services.json.ImageJson

internal class TourPreviewJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TourPreviewJson>() {
  /**
   * selectName returns the index in this list, so "id" is 0 and "author" is 6, matching the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "subtitle",
      "description", "images", "startImage", "author")

  /**
   * Used only for id; fromJson treats a null result from it as an error rather than storing it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableListOfNullableImageJsonAdapter: JsonAdapter<List<ImageJson>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageJson::class.java),
      emptySet(), "images")

  private val nullableImageJsonAdapter: JsonAdapter<ImageJson?> =
      moshi.adapter(ImageJson::class.java, emptySet(), "startImage")

  public override fun fromJson(reader: JsonReader): TourPreviewJson {
    // id is nullable here so it can stay null until a value is read; the required check happens
    // only after the whole object is consumed.
    var id: String? = null
    var title: String? = null
    var subtitle: String? = null
    var description: String? = null
    var images: List<ImageJson>? = null
    var startImage: ImageJson? = null
    var author: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "id": null fails at once with unexpectedNull, which names both the Kotlin
        // property and the JSON key, here both "id".
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> subtitle = nullableStringAdapter.fromJson(reader)
        3 -> description = nullableStringAdapter.fromJson(reader)
        4 -> images = nullableListOfNullableImageJsonAdapter.fromJson(reader)
        5 -> startImage = nullableImageJsonAdapter.fromJson(reader)
        6 -> author = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TourPreviewJson(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title,
        subtitle = subtitle,
        description = description,
        images = images,
        startImage = startImage,
        author = author,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TourPreviewJson?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("images")
    nullableListOfNullableImageJsonAdapter.toJson(writer, value_.images)
    writer.name("startImage")
    nullableImageJsonAdapter.toJson(writer, value_.startImage)
    writer.name("author")
    nullableStringAdapter.toJson(writer, value_.author)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TourPreviewJson").append(')')
  }
}

/*
 * Converts StopLayerDetailsJson to and from a JSON object with five optional keys. image is read
 * as a plain string, while thumbnail is a nested object handled by the ImageJson adapter from
 * Moshi. Because no field is required, fromJson never fails on a missing key, and it skips unknown
 * keys. toJson writes the five keys in options order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class StopLayerDetailsJsonJsonAdapter(moshi: Moshi) :
    JsonAdapter<StopLayerDetailsJson>() {
  /**
   * Indices 0 to 4 follow this list and must match the branches in fromJson, so the list and those
   * branches change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image", "thumbnail", "title",
      "speaker", "description")

  /**
   * One instance serves four keys: image, title, speaker and description.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "image")

  private val nullableImageJsonAdapter: JsonAdapter<ImageJson?> =
      moshi.adapter(ImageJson::class.java, emptySet(), "thumbnail")

  public override fun toString(): String = "GeneratedJsonAdapter(StopLayerDetailsJson)"

  public override fun fromJson(reader: JsonReader): StopLayerDetailsJson {
    var image: String? = null
    var thumbnail: ImageJson? = null
    var title: String? = null
    var speaker: String? = null
    var description: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key keeps its last value, and a key bound to JSON null sets its field back to
      // null.
      when (reader.selectName(options)) {
        0 -> image = nullableStringAdapter.fromJson(reader)
        1 -> thumbnail = nullableImageJsonAdapter.fromJson(reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> speaker = nullableStringAdapter.fromJson(reader)
        4 -> description = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StopLayerDetailsJson(
        image = image,
        thumbnail = thumbnail,
        title = title,
        speaker = speaker,
        description = description
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StopLayerDetailsJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields are still named here, and the writer's serializeNulls setting decides whether
    // they appear in the output.
    writer.beginObject()
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("thumbnail")
    nullableImageJsonAdapter.toJson(writer, value_.thumbnail)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("speaker")
    nullableStringAdapter.toJson(writer, value_.speaker)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}

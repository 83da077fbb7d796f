/*
 * Converts a JSON object into a TourOutroJson and back, and all eight properties are nullable. A
 * missing key and an explicit JSON null therefore both end as null. fromJson walks the object's
 * keys once, matches each one against options by position and passes its value to one of two
 * shared delegate adapters. toJson writes every key in one fixed order, null values included.
 * Unknown keys are skipped when reading and are never written.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TourOutroJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TourOutroJson>() {
  /**
   * A key's position here is the number its when branch matches in fromJson, so reordering or
   * inserting a name shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mmtCode", "title", "shortTitle",
      "description", "image", "audioUrl", "videoUrl", "transcription")

  /**
   * This one String? delegate serves all seven string properties, so a JSON null is accepted for
   * any of them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mmtCode")

  private val nullableImageJsonAdapter: JsonAdapter<ImageJson?> = moshi.adapter(ImageJson::class.java,
      emptySet(), "image")

  /**
   * The capacity 35 equals the length of the built text: 21 characters for the prefix and its
   * parenthesis, 13 for the type name, 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TourOutroJson").append(')') }

  override fun fromJson(reader: JsonReader): TourOutroJson {
    var mmtCode: String? = null
    var title: String? = null
    var shortTitle: String? = null
    var description: String? = null
    var image: ImageJson? = null
    var audioUrl: String? = null
    var videoUrl: String? = null
    var transcription: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Each match simply assigns its variable, so if a key appears twice the later value wins.
      when (reader.selectName(options)) {
        0 -> mmtCode = nullableStringAdapter.fromJson(reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> shortTitle = nullableStringAdapter.fromJson(reader)
        3 -> description = nullableStringAdapter.fromJson(reader)
        4 -> image = nullableImageJsonAdapter.fromJson(reader)
        5 -> audioUrl = nullableStringAdapter.fromJson(reader)
        6 -> videoUrl = nullableStringAdapter.fromJson(reader)
        7 -> transcription = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed: skipName drops the key and skipValue drops its whole value,
          // nested objects or arrays included, so the next hasNext check lands on the following
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any property whose key never appeared keeps its initial null, so reading {} gives a
    // TourOutroJson with every property null.
    return TourOutroJson(
        mmtCode = mmtCode,
        title = title,
        shortTitle = shortTitle,
        description = description,
        image = image,
        audioUrl = audioUrl,
        videoUrl = videoUrl,
        transcription = transcription
    )
  }

  override fun toJson(writer: JsonWriter, value_: TourOutroJson?) {
    // A null value is rejected here rather than written as JSON null; callers holding nullable
    // values need the nullSafe wrapper the message names.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mmtCode")
    nullableStringAdapter.toJson(writer, value_.mmtCode)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("shortTitle")
    nullableStringAdapter.toJson(writer, value_.shortTitle)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("image")
    nullableImageJsonAdapter.toJson(writer, value_.image)
    writer.name("audioUrl")
    nullableStringAdapter.toJson(writer, value_.audioUrl)
    writer.name("videoUrl")
    nullableStringAdapter.toJson(writer, value_.videoUrl)
    writer.name("transcription")
    nullableStringAdapter.toJson(writer, value_.transcription)
    writer.endObject()
  }
}

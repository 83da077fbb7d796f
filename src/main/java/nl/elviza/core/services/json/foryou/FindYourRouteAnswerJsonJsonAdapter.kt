/*
 * Reads and writes FindYourRouteAnswerJson with Moshi. It uses a name table, one string adapter
 * for the two required fields, one nullable string adapter for imageUrl and nextQuestionId, and a
 * nested TourPreviewJson adapter. fromJson gathers fields into nullable locals as keys arrive in
 * any order, then checks the required ones after the object closes. toJson writes all five keys in
 * a fixed order.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FindYourRouteAnswerJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FindYourRouteAnswerJson>() {
  /**
   * selectName returns the index of the matched name in this list (0 to 4), and the when branches
   * in fromJson depend on that order, so reordering here alone would put values into the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "imageUrl", "nextQuestionId", "routePreview")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "imageUrl")

  private val nullableTourPreviewJsonAdapter: JsonAdapter<TourPreviewJson?> =
      moshi.adapter(TourPreviewJson::class.java, emptySet(), "routePreview")

  override fun fromJson(reader: JsonReader): FindYourRouteAnswerJson {
    var id: String? = null
    var text: String? = null
    var imageUrl: String? = null
    var nextQuestionId: String? = null
    var routePreview: TourPreviewJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An id that is present but null fails here; an id that is absent fails later, as a
          // missing property.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
        }
        2 -> {
          imageUrl = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          nextQuestionId = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          routePreview = nullableTourPreviewJsonAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName then skipValue drop an unrecognised key together with its whole value,
          // including nested objects, so extra fields in the input are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only id and text are checked. For example, {"text":"Yes"} throws missingProperty for id,
    // while any omitted optional field stays null.
    return FindYourRouteAnswerJson(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        text = text ?: throw Util.missingProperty("text", "text", reader),
        imageUrl = imageUrl,
        nextQuestionId = nextQuestionId,
        routePreview = routePreview,
    )
  }

  override fun toJson(writer: JsonWriter, value_: FindYourRouteAnswerJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("imageUrl")
    // Null optional fields still go through the writer with their key; whether a JSON null is
    // emitted or the pair is dropped depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("nextQuestionId")
    nullableStringAdapter.toJson(writer, value_.nextQuestionId)
    writer.name("routePreview")
    nullableTourPreviewJsonAdapter.toJson(writer, value_.routePreview)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("FindYourRouteAnswerJson").append(')')
    }
}

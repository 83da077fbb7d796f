/*
 * Converts ArtObjectJson to and from a JSON object with Moshi. Reading puts each known key into a
 * nullable local chosen by its index in options and skips unknown keys. After the object closes,
 * it checks that objectNumber, title and preview were seen, then builds the instance. Writing
 * emits all ten keys in the order of the options list. Required and optional strings get separate
 * adapters, and the nested preview object goes to whatever adapter Moshi supplies for
 * ArtObjectPreviewJson.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtObjectJsonJsonAdapter(moshi: Moshi): JsonAdapter<ArtObjectJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("objectNumber", "title",
      "shortCaption", "fullTitleWithMakers", "physicalFeatures", "description", "credit", "room",
      "websiteUrl", "preview")
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "objectNumber")
  /**
   * Serves the seven optional text fields, each of which stays null when its key is absent or
   * holds null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "shortCaption")
  private val artObjectPreviewJsonAdapter: JsonAdapter<ArtObjectPreviewJson> =
      moshi.adapter(ArtObjectPreviewJson::class.java, emptySet(), "preview")

  override fun fromJson(reader: JsonReader): ArtObjectJson {
    var objectNumber: String? = null
    var title: String? = null
    var shortCaption: String? = null
    var fullTitleWithMakers: String? = null
    var physicalFeatures: String? = null
    var description: String? = null
    var credit: String? = null
    var room: String? = null
    var websiteUrl: String? = null
    var preview: ArtObjectPreviewJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch numbers are positions in options, so a new key must take the same place in both the
      // list and this when. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> objectNumber = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("objectNumber", "objectNumber", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("title", "title", reader)
        2 -> shortCaption = nullableStringAdapter.fromJson(reader)
        3 -> fullTitleWithMakers = nullableStringAdapter.fromJson(reader)
        4 -> physicalFeatures = nullableStringAdapter.fromJson(reader)
        5 -> description = nullableStringAdapter.fromJson(reader)
        6 -> credit = nullableStringAdapter.fromJson(reader)
        7 -> room = nullableStringAdapter.fromJson(reader)
        8 -> websiteUrl = nullableStringAdapter.fromJson(reader)
        // The preview adapter reads the whole nested object before the loop moves on to the next
        // key. A JSON null here is rejected.
        9 -> preview = artObjectPreviewJsonAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("preview", "preview", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"title":"x","preview":{...}} gets through the loop but fails here with
    // missingProperty for objectNumber, because that argument is checked first.
    return ArtObjectJson(
        objectNumber = objectNumber ?: throw Util.missingProperty("objectNumber", "objectNumber",
            reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        shortCaption = shortCaption,
        fullTitleWithMakers = fullTitleWithMakers,
        physicalFeatures = physicalFeatures,
        description = description,
        credit = credit,
        room = room,
        websiteUrl = websiteUrl,
        preview = preview ?: throw Util.missingProperty("preview", "preview", reader)
    )
  }

  /**
   * A null value is refused rather than written. Callers that need null output must wrap this
   * adapter with nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, json: ArtObjectJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("objectNumber")
    stringAdapter.toJson(writer, json.objectNumber)
    writer.name("title")
    stringAdapter.toJson(writer, json.title)
    writer.name("shortCaption")
    nullableStringAdapter.toJson(writer, json.shortCaption)
    writer.name("fullTitleWithMakers")
    nullableStringAdapter.toJson(writer, json.fullTitleWithMakers)
    writer.name("physicalFeatures")
    nullableStringAdapter.toJson(writer, json.physicalFeatures)
    writer.name("description")
    nullableStringAdapter.toJson(writer, json.description)
    writer.name("credit")
    nullableStringAdapter.toJson(writer, json.credit)
    writer.name("room")
    nullableStringAdapter.toJson(writer, json.room)
    writer.name("websiteUrl")
    nullableStringAdapter.toJson(writer, json.websiteUrl)
    writer.name("preview")
    artObjectPreviewJsonAdapter.toJson(writer, json.preview)
    writer.endObject()
  }

  /**
   * 35 is the built length: 21 for the prefix, 13 for the type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ArtObjectJson").append(')') }
}

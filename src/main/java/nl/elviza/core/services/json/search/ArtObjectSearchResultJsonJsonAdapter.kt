/*
 * Converts ArtObjectSearchResultJson to and from JSON, passing each property to an adapter that
 * Moshi resolves once when the adapter is built. fromJson collects values into local nullable
 * variables while it scans the object and builds the data class only after endObject, so the key
 * order in the JSON does not matter. A required key given an explicit null fails as soon as it is
 * read. A required key that never appears fails only after the whole object has been consumed.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.elviza.core.services.json.ArtObjectPreviewJson

class ArtObjectSearchResultJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ArtObjectSearchResultJson>() {
  /**
   * The position of each name here is its branch number in fromJson, from objectNumber at 0 to
   * hasImage at 5. Reordering these names without changing the branches would put values into the
   * wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("objectNumber",
      "title", "shortCaption", "websiteUrl", "preview", "hasImage")

  /**
   * This one adapter serves both objectNumber and title, because both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "objectNumber")

  /**
   * Serves shortCaption and websiteUrl. Its result may be null, so those branches store it without
   * a null check.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "shortCaption")

  private val artObjectPreviewJsonAdapter: JsonAdapter<ArtObjectPreviewJson> =
      moshi.adapter(ArtObjectPreviewJson::class.java, emptySet(), "preview")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasImage")

  /**
   * Example: for {"title":"X","objectNumber":"A","extra":1,...}, selectName returns 1 and then 0,
   * and "extra" returns -1 and is skipped.
   */
  override fun fromJson(reader: JsonReader): ArtObjectSearchResultJson {
    var objectNumber: String? = null
    var title: String? = null
    var shortCaption: String? = null
    var websiteUrl: String? = null
    var preview: ArtObjectPreviewJson? = null
    var hasImage: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> objectNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectNumber", "objectNumber", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        2 -> shortCaption = nullableStringAdapter.fromJson(reader)
        3 -> websiteUrl = nullableStringAdapter.fromJson(reader)
        4 -> preview = artObjectPreviewJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("preview", "preview", reader)
        5 -> hasImage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasImage", "hasImage", reader)
        -1 -> {
          // selectName does not consume a name it fails to match, so the name and then its value
          // must both be skipped to reach the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent required keys are reported here, while a missing shortCaption or websiteUrl just
    // stays null.
    return ArtObjectSearchResultJson(
        objectNumber = objectNumber ?: throw Util.missingProperty("objectNumber", "objectNumber",
            reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        shortCaption = shortCaption,
        websiteUrl = websiteUrl,
        preview = preview ?: throw Util.missingProperty("preview", "preview", reader),
        hasImage = hasImage ?: throw Util.missingProperty("hasImage", "hasImage", reader)
    )
  }

  /**
   * Writes all six names in declaration order. A null value_ is rejected, so callers that need
   * null support must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ArtObjectSearchResultJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("objectNumber")
    stringAdapter.toJson(writer, value_.objectNumber)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("shortCaption")
    nullableStringAdapter.toJson(writer, value_.shortCaption)
    writer.name("websiteUrl")
    nullableStringAdapter.toJson(writer, value_.websiteUrl)
    writer.name("preview")
    artObjectPreviewJsonAdapter.toJson(writer, value_.preview)
    writer.name("hasImage")
    booleanAdapter.toJson(writer, value_.hasImage)
    writer.endObject()
  }

  /**
   * 47 is the exact length of the text: 21 for the prefix, 25 for ArtObjectSearchResultJson and 1
   * for the parenthesis.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("ArtObjectSearchResultJson").append(')')
  }
}

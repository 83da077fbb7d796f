/*
 * Reads and writes FindYourRouteFooterJson, whose three fields are all non-null strings, so a
 * single string adapter serves them all. fromJson accepts keys in any order and skips unknown
 * ones. It rejects each field both when it is given as null and when it is absent. toJson always
 * emits the three keys in declaration order.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FindYourRouteFooterJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FindYourRouteFooterJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sectionTitle",
      "clearSelectionTitle", "clearSelectionButtonText")

  /**
   * Shared by all three fields, because each is a non-null String with no qualifier annotations.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sectionTitle")

  override fun fromJson(reader: JsonReader): FindYourRouteFooterJson {
    var sectionTitle: String? = null
    var clearSelectionTitle: String? = null
    var clearSelectionButtonText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any field throws at once and names that field. For example,
        // "clearSelectionTitle":null fails here rather than at construction.
        0 -> sectionTitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sectionTitle", "sectionTitle", reader)
        1 -> clearSelectionTitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("clearSelectionTitle", "clearSelectionTitle", reader)
        2 -> clearSelectionButtonText = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("clearSelectionButtonText", "clearSelectionButtonText", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in field order, so when several keys are missing the error names only the
    // first one, with sectionTitle before the other two.
    return FindYourRouteFooterJson(
        sectionTitle = sectionTitle ?: throw Util.missingProperty("sectionTitle", "sectionTitle",
            reader),
        clearSelectionTitle = clearSelectionTitle ?: throw
            Util.missingProperty("clearSelectionTitle", "clearSelectionTitle", reader),
        clearSelectionButtonText = clearSelectionButtonText ?: throw
            Util.missingProperty("clearSelectionButtonText", "clearSelectionButtonText", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: FindYourRouteFooterJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output always holds exactly these three keys; unknown keys skipped while reading are not
    // kept, so they do not survive a read-write round trip.
    writer.beginObject()
    writer.name("sectionTitle")
    stringAdapter.toJson(writer, value_.sectionTitle)
    writer.name("clearSelectionTitle")
    stringAdapter.toJson(writer, value_.clearSelectionTitle)
    writer.name("clearSelectionButtonText")
    stringAdapter.toJson(writer, value_.clearSelectionButtonText)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("FindYourRouteFooterJson").append(')')
    }
}

/*
 * Converts JSON to TourOverviewJson and back, and all four properties must be present and
 * non-null. fromJson reads the keys in any order into nullable locals. An explicit null fails at
 * once with unexpectedNull, and a key that never appeared fails with missingProperty once the
 * object has ended. toJson writes the four keys in fixed order, and unknown keys are skipped on
 * reading.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TourOverviewJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TourOverviewJson>() {
  /**
   * Positions 0 to 3 here are the numbers matched by the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "subtitle",
      "tours")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * The adapter is requested for the parameterized type List<TourItemJson>, so each element is
   * read and written as a TourItemJson rather than as an untyped value.
   */
  private val listOfTourItemJsonAdapter: JsonAdapter<List<TourItemJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TourItemJson::class.java),
      emptySet(), "tours")

  /**
   * The capacity 38 is 21 characters of prefix, 16 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TourOverviewJson").append(')') }

  override fun fromJson(reader: JsonReader): TourOverviewJson {
    var type: String? = null
    var title: String? = null
    var subtitle: String? = null
    var tours: List<TourItemJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here while the key is being read. A key that is absent fails
        // only after endObject below, with a different message.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> subtitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitle",
            "subtitle", reader)
        3 -> tours = listOfTourItemJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tours",
            "tours", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"type":"a","title":"b","subtitle":"c"} reaches this point with tours still null,
    // so missingProperty is thrown for tours.
    return TourOverviewJson(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        subtitle = subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
        tours = tours ?: throw Util.missingProperty("tours", "tours", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TourOverviewJson?) {
    // Writing a null TourOverviewJson throws instead of emitting JSON null, unless the adapter is
    // wrapped with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    stringAdapter.toJson(writer, value_.subtitle)
    writer.name("tours")
    listOfTourItemJsonAdapter.toJson(writer, value_.tours)
    writer.endObject()
  }
}

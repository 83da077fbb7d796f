/*
 * Converts JSON to TourSectionJson and back. Every property is nullable, so no key is required,
 * and a missing key and an explicit null both give null. fromJson passes each key, found by its
 * position in options, to the string or list delegate, and unknown keys are skipped. toJson always
 * writes all four keys in fixed order, nulls included.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TourSectionJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TourSectionJson>() {
  /**
   * These positions must stay aligned with the numbered when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("instructionText",
      "destinationText", "fullscreenInstructionText", "stopIds")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "instructionText")

  /**
   * The adapter is built for the parameterized List<String> type, so the stopIds array is read
   * element by element as strings.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "stopIds")

  /**
   * The capacity 37 is 21 characters of prefix, 15 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TourSectionJson").append(')') }

  override fun fromJson(reader: JsonReader): TourSectionJson {
    var instructionText: String? = null
    var destinationText: String? = null
    var fullscreenInstructionText: String? = null
    var stopIds: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> instructionText = nullableStringAdapter.fromJson(reader)
        1 -> destinationText = nullableStringAdapter.fromJson(reader)
        2 -> fullscreenInstructionText = nullableStringAdapter.fromJson(reader)
        // An empty JSON array gives an empty list, which is different from the null given by a
        // missing or null stopIds.
        3 -> stopIds = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading {} reaches this point with all four locals null, and the resulting section has every
    // property null.
    return TourSectionJson(
        instructionText = instructionText,
        destinationText = destinationText,
        fullscreenInstructionText = fullscreenInstructionText,
        stopIds = stopIds
    )
  }

  override fun toJson(writer: JsonWriter, value_: TourSectionJson?) {
    // Writing a null TourSectionJson throws unless the adapter is wrapped with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("instructionText")
    nullableStringAdapter.toJson(writer, value_.instructionText)
    writer.name("destinationText")
    nullableStringAdapter.toJson(writer, value_.destinationText)
    writer.name("fullscreenInstructionText")
    nullableStringAdapter.toJson(writer, value_.fullscreenInstructionText)
    writer.name("stopIds")
    nullableListOfStringAdapter.toJson(writer, value_.stopIds)
    writer.endObject()
  }
}

/*
 * Reads and writes StopLayerQuestionnaireJson with Moshi, passing all seven string fields through
 * one shared nullable string adapter. fromJson collects values by matching names against options.
 * No field is required, so an empty object {} produces an instance with all seven fields null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StopLayerQuestionnaireJsonJsonAdapter(moshi: Moshi) :
    JsonAdapter<StopLayerQuestionnaireJson>() {
  /**
   * Position in this list is the selectName result handled by fromJson's when, from 0 for label up
   * to 6 for answer5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "question", "answer1",
      "answer2", "answer3", "answer4", "answer5")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  override fun fromJson(reader: JsonReader): StopLayerQuestionnaireJson {
    var label: String? = null
    var question: String? = null
    var answer1: String? = null
    var answer2: String? = null
    var answer3: String? = null
    var answer4: String? = null
    var answer5: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> label = nullableStringAdapter.fromJson(reader)
        1 -> question = nullableStringAdapter.fromJson(reader)
        2 -> answer1 = nullableStringAdapter.fromJson(reader)
        3 -> answer2 = nullableStringAdapter.fromJson(reader)
        4 -> answer3 = nullableStringAdapter.fromJson(reader)
        5 -> answer4 = nullableStringAdapter.fromJson(reader)
        6 -> answer5 = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped after the name, or the next selectName call would land on a
          // value instead of a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StopLayerQuestionnaireJson(
        label = label,
        question = question,
        answer1 = answer1,
        answer2 = answer2,
        answer3 = answer3,
        answer4 = answer4,
        answer5 = answer5
    )
  }

  override fun toJson(writer: JsonWriter, value_: StopLayerQuestionnaireJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are emitted in the same order as options; null fields go through
    // nullableStringAdapter, and the writer's serializeNulls setting decides whether those pairs
    // appear in the output.
    writer.beginObject()
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("question")
    nullableStringAdapter.toJson(writer, value_.question)
    writer.name("answer1")
    nullableStringAdapter.toJson(writer, value_.answer1)
    writer.name("answer2")
    nullableStringAdapter.toJson(writer, value_.answer2)
    writer.name("answer3")
    nullableStringAdapter.toJson(writer, value_.answer3)
    writer.name("answer4")
    nullableStringAdapter.toJson(writer, value_.answer4)
    writer.name("answer5")
    nullableStringAdapter.toJson(writer, value_.answer5)
    writer.endObject()
  }

  /**
   * 48 is 21 prefix characters, 26 for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("StopLayerQuestionnaireJson").append(')')
  }
}

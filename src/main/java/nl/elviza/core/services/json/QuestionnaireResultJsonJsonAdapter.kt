/*
 * Converts between a JSON object and QuestionnaireResultJson with Moshi. fromJson scans the
 * object's names once, sends each value to a field adapter, and builds the result after the object
 * closes. toJson writes the three fields back in a fixed order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuestionnaireResultJsonJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionnaireResultJson>() {
  /**
   * The index of each name here is the branch number in fromJson's when, so reordering this list
   * without renumbering the branches would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("question", "error", "answers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "question")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  private val listOfQuestionnaireAnswerJsonAdapter:
      JsonAdapter<List<QuestionnaireAnswerJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, QuestionnaireAnswerJson::class.java),
      emptySet(), "answers")

  override fun fromJson(reader: JsonReader): QuestionnaireResultJson {
    var question: String? = null
    var error: String? = null
    var answers: List<QuestionnaireAnswerJson>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A question that is present but null fails at once with unexpectedNull; if the name
        // appears twice, the later value wins.
        0 -> question = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("question",
            "question", reader)
        1 -> error = nullableStringAdapter.fromJson(reader)
        2 -> answers = listOfQuestionnaireAnswerJsonAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("answers", "answers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If question or answers is absent, this throws missingProperty, while an absent error stays
    // null; for example {"question":"Q","answers":[]} yields a null error and an empty list.
    return QuestionnaireResultJson(question ?: throw Util.missingProperty("question", "question",
        reader), error, answers ?: throw Util.missingProperty("answers", "answers", reader))
  }

  override fun toJson(writer: JsonWriter, value_: QuestionnaireResultJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("question")
    stringAdapter.toJson(writer, value_.question)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.name("answers")
    listOfQuestionnaireAnswerJsonAdapter.toJson(writer, value_.answers)
    writer.endObject()
  }

  /**
   * Capacity 45 is the exact length: 21 for the prefix, 23 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("QuestionnaireResultJson").append(')')
  }
}

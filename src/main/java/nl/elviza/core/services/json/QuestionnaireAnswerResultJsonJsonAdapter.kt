/*
 * Converts QuestionnaireAnswerResultJson to and from a JSON object with the single optional key
 * questionnaireResult. The key's value goes through the QuestionnaireResultJson adapter obtained
 * from Moshi. Because nothing is required, an empty object decodes to a result holding null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QuestionnaireAnswerResultJsonJsonAdapter(moshi: Moshi) :
        JsonAdapter<QuestionnaireAnswerResultJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("questionnaireResult")

    private val nullableQuestionnaireResultJsonAdapter:
            JsonAdapter<QuestionnaireResultJson?> =
            moshi.adapter(QuestionnaireResultJson::class.java, emptySet(),
                    "questionnaireResult")

    /**
     * The capacity of 51 is 21 prefix characters, 29 for QuestionnaireAnswerResultJson and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("QuestionnaireAnswerResultJson").append(')')
    }

    override fun fromJson(reader: JsonReader): QuestionnaireAnswerResultJson {
        var questionnaireResult: QuestionnaireResultJson? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both an explicit null and a missing key leave questionnaireResult null; a
                // repeated key keeps its last value.
                0 -> questionnaireResult = nullableQuestionnaireResultJsonAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return QuestionnaireAnswerResultJson(
                questionnaireResult
        )
    }

    override fun toJson(writer: JsonWriter, value_: QuestionnaireAnswerResultJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is written even when the value is null; whether a null then appears in the
        // output depends on the writer's serialize-nulls setting.
        writer.name("questionnaireResult")
        nullableQuestionnaireResultJsonAdapter.toJson(writer, value_.questionnaireResult)
        writer.endObject()
    }
}

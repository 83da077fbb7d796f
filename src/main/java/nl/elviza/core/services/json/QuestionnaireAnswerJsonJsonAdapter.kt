/*
 * Converts QuestionnaireAnswerJson to and from a JSON object whose answer key holds a string and
 * whose percentage and votesCount keys hold integers. One string adapter and one primitive int
 * adapter, created once from Moshi, serve all three fields. Reading accepts keys in any order,
 * skips unknown ones and requires every field before constructing the result.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QuestionnaireAnswerJsonJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionnaireAnswerJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "answer", "percentage", "votesCount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "answer")

    /**
     * This adapter is built for the primitive int type and shared by percentage and votesCount.
     * Moshi's int reading rejects numbers that are not exact ints, such as 42.5 or 3000000000.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
            emptySet(), "percentage")

    /**
     * The capacity of 45 equals 21 prefix characters, plus 23 for QuestionnaireAnswerJson, plus
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("QuestionnaireAnswerJson").append(')')
    }

    override fun fromJson(reader: JsonReader): QuestionnaireAnswerJson {
        var answer: String? = null
        // These are boxed as Int? so that null can mean the key has not been seen yet. That lets
        // missingProperty catch an absent key, while a real value of 0 still counts as present.
        var percentage: Int? = null
        var votesCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    answer = stringAdapter.fromJson(reader)
                    if (answer == null) {
                        throw Util.unexpectedNull("answer", "answer", reader)
                    }
                }
                1 -> {
                    // No range check happens here, so a percentage such as 150 or -3 is accepted
                    // as it is.
                    percentage = intAdapter.fromJson(reader)
                    if (percentage == null) {
                        throw Util.unexpectedNull("percentage", "percentage", reader)
                    }
                }
                2 -> {
                    votesCount = intAdapter.fromJson(reader)
                    if (votesCount == null) {
                        throw Util.unexpectedNull("votesCount", "votesCount", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return QuestionnaireAnswerJson(
                answer ?: throw Util.missingProperty("answer", "answer", reader),
                percentage ?: throw Util.missingProperty("percentage", "percentage",
                        reader),
                votesCount ?: throw Util.missingProperty("votesCount", "votesCount", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: QuestionnaireAnswerJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("answer")
        stringAdapter.toJson(writer, value_.answer)
        writer.name("percentage")
        intAdapter.toJson(writer, value_.percentage)
        writer.name("votesCount")
        intAdapter.toJson(writer, value_.votesCount)
        writer.endObject()
    }
}

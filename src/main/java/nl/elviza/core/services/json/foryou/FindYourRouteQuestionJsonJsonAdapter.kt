/*
 * Converts a JSON question object to and from FindYourRouteQuestionJson. One String adapter serves
 * both id and text, and a parameterized list adapter handles answers by passing each element to
 * the answer adapter Moshi resolves. Reading accepts keys in any order, ignores unknown keys and
 * throws when any of the three is null or missing. Writing always emits id, text and answers in
 * that order.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FindYourRouteQuestionJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FindYourRouteQuestionJson>() {

    /**
     * The order of this list fixes the indices 0, 1 and 2 that fromJson branches on.
     */
    private val options = JsonReader.Options.of(
        "id",
        "text",
        "answers",
    )

    /**
     * This adapter is requested once and reused for both id and text.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "id",
    )

    private val listOfFindYourRouteAnswerJsonAdapter = moshi.adapter<List<FindYourRouteAnswerJson>>(
        Types.newParameterizedType(List::class.java, FindYourRouteAnswerJson::class.java),
        emptySet(),
        "answers",
    )

    override fun fromJson(reader: JsonReader): FindYourRouteQuestionJson {
        // Null here means the key has not been seen yet; if a key repeats, the last value read is
        // kept.
        var id: String? = null
        var text: String? = null
        var answers: List<FindYourRouteAnswerJson>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader,
                )
                // For example, {"id":"q1","text":null} throws unexpectedNull for text before
                // answers is ever checked.
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "text",
                    "text",
                    reader,
                )
                // An empty answers array is valid and gives an empty list.
                2 -> answers = listOfFindYourRouteAnswerJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "answers",
                    "answers",
                    reader,
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key, such as an extra "hint", is skipped together with its whole
                    // value, however deeply nested.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields fail in the order id, text, answers, so an empty object {} reports id.
        return FindYourRouteQuestionJson(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            answers = answers ?: throw Util.missingProperty(
                "answers",
                "answers",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: FindYourRouteQuestionJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("answers")
        listOfFindYourRouteAnswerJsonAdapter.toJson(writer, value_.answers)
        writer.endObject()
    }

    /**
     * 47 is 21 for the prefix, 25 for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("FindYourRouteQuestionJson").append(')')
    }
}

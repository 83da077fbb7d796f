/*
 * Converts the top-level JSON object to and from FindYourRouteJson by handing each field to a
 * nested adapter obtained from Moshi at construction. The header and footer are objects, and
 * questions uses a parameterized List type. fromJson accepts keys in any order, skips unknown ones
 * and rejects any field that is null or absent. toJson writes header, footer and questions in that
 * fixed order.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FindYourRouteJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FindYourRouteJson>() {

    /**
     * selectName returns the position of a key in this list, which the numeric branches in
     * fromJson match on.
     */
    private val options = JsonReader.Options.of(
        "header",
        "footer",
        "questions",
    )

    private val findYourRouteHeaderJsonAdapter = moshi.adapter<FindYourRouteHeaderJson>(
        FindYourRouteHeaderJson::class.java,
        emptySet(),
        "header",
    )

    private val findYourRouteFooterJsonAdapter = moshi.adapter<FindYourRouteFooterJson>(
        FindYourRouteFooterJson::class.java,
        emptySet(),
        "footer",
    )

    /**
     * newParameterizedType builds List<FindYourRouteQuestionJson> as a runtime type, because a
     * class literal alone loses the element type. Moshi then supplies a collection adapter that
     * applies the question adapter to each element.
     */
    private val listOfFindYourRouteQuestionJsonAdapter = moshi.adapter<List<FindYourRouteQuestionJson>>(
        Types.newParameterizedType(List::class.java, FindYourRouteQuestionJson::class.java),
        emptySet(),
        "questions",
    )

    override fun fromJson(reader: JsonReader): FindYourRouteJson {
        var header: FindYourRouteHeaderJson? = null
        var footer: FindYourRouteFooterJson? = null
        var questions: List<FindYourRouteQuestionJson>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Error reports name the property header_ alongside the JSON key header, both here
                // and in the missing-property check below.
                0 -> header = findYourRouteHeaderJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "header_",
                    "header",
                    reader,
                )
                1 -> footer = findYourRouteFooterJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "footer",
                    "footer",
                    reader,
                )
                // An empty array is accepted and gives an empty list; only a null or absent value
                // fails.
                2 -> questions = listOfFindYourRouteQuestionJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "questions",
                    "questions",
                    reader,
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader positioned at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The fields are checked in declaration order, so when several are missing the error names
        // header first.
        return FindYourRouteJson(
            header = header ?: throw Util.missingProperty("header_", "header", reader),
            footer = footer ?: throw Util.missingProperty("footer", "footer", reader),
            questions = questions ?: throw Util.missingProperty(
                "questions",
                "questions",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: FindYourRouteJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("header")
        findYourRouteHeaderJsonAdapter.toJson(writer, value_.header)
        writer.name("footer")
        findYourRouteFooterJsonAdapter.toJson(writer, value_.footer)
        writer.name("questions")
        // The list adapter writes the questions as a JSON array, one element per question.
        listOfFindYourRouteQuestionJsonAdapter.toJson(writer, value_.questions)
        writer.endObject()
    }

    /**
     * 39 is 21 for the prefix, 17 for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FindYourRouteJson").append(')')
    }
}

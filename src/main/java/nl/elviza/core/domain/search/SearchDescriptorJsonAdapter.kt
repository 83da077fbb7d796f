/*
 * Converts SearchDescriptor to and from a JSON object with two required strings, query and
 * language. Both fields share one String adapter. fromJson accepts the keys in any order and skips
 * unknown ones, and a null or missing field throws. toJson writes query first, then language.
 */
package nl.elviza.core.domain.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for
 * [SearchDescriptor] with
 * Moshi.
 */
public class SearchDescriptorJsonAdapter(moshi: Moshi) : JsonAdapter<SearchDescriptor>() {
    private val options: JsonReader.Options = JsonReader.Options.of("query", "language")

    /**
     * One adapter serves both fields because both are plain non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
    emptySet(), "query")

    /**
     * 38 = 21 prefix characters + 16 for SearchDescriptor + 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SearchDescriptor").append(')') }

    public override fun fromJson(reader: JsonReader): SearchDescriptor {
        var query: String? = null
        var language: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For {"language":"nl","query":"x"}, index 1 is hit first and then 0, so the order
                // of keys in the input does not matter.
                0 -> query = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("query",
                        "query", reader)
                1 -> language = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("language", "language", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field is checked separately, in order, so when both are absent the error names
        // query, not language.
        return SearchDescriptor(
                query = query ?: throw Util.missingProperty("query", "query", reader),
                language = language ?: throw Util.missingProperty("language", "language", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SearchDescriptor?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("query")
        stringAdapter.toJson(writer, value_.query)
        writer.name("language")
        stringAdapter.toJson(writer, value_.language)
        writer.endObject()
    }
}

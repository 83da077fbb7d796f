/*
 * Reads and writes SearchCriteria as a JSON object with one required boolean,
 * useLiteralPhraseSearch. fromJson scans all the keys, keeps the last value seen for that name and
 * skips the others, then throws if the flag never appeared. toJson rejects a null value and writes
 * the single key.
 */
package nl.elviza.core.domain.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [SearchCriteria]
 * with Moshi.
 */
public class SearchCriteriaJsonAdapter(moshi: Moshi) : JsonAdapter<SearchCriteria>() {
    /**
     * The single name maps to index 0 in selectName, and any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("useLiteralPhraseSearch")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(),
    "useLiteralPhraseSearch")

    /**
     * 36 = 21 prefix characters + 14 for SearchCriteria + 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SearchCriteria").append(')') }

    public override fun fromJson(reader: JsonReader): SearchCriteria {
        var useLiteralPhraseSearch: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for the flag throws unexpectedNull instead of defaulting to
                    // false.
                    useLiteralPhraseSearch = booleanAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("useLiteralPhraseSearch", "useLiteralPhraseSearch", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {} or {"other":1} ends the loop with the variable still null, so
        // missingProperty is thrown here.
        return SearchCriteria(
                useLiteralPhraseSearch ?: throw Util.missingProperty("useLiteralPhraseSearch",
        "useLiteralPhraseSearch", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SearchCriteria?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("useLiteralPhraseSearch")
        booleanAdapter.toJson(writer, value_.useLiteralPhraseSearch)
        writer.endObject()
    }
}

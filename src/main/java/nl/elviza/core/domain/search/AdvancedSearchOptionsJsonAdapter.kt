/*
 * Converts AdvancedSearchOptions to and from a JSON object holding two nested objects, handing
 * each one to the Moshi adapter for its type. fromJson collects both fields while scanning the
 * keys, and builds the value only after the object closes, so a missing key fails at the end.
 * toJson always writes both keys in a fixed order.
 */
package nl.elviza.core.domain.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for
 * [AdvancedSearchOptions] with
 * Moshi.
 */
public class AdvancedSearchOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<AdvancedSearchOptions>()
    {
    /**
     * The key order here fixes what selectName returns: objectCriteria is 0, searchCriteria is 1,
     * and any other key is -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("objectCriteria",
            "searchCriteria")

    private val objectCriteriaAdapter: JsonAdapter<ObjectCriteria> =
            moshi.adapter<ObjectCriteria>(ObjectCriteria::
            class.java, emptySet(), "objectCriteria")

    private val searchCriteriaAdapter: JsonAdapter<SearchCriteria> =
            moshi.adapter<SearchCriteria>(SearchCriteria::
            class.java, emptySet(), "searchCriteria")

    /**
     * Capacity 43 is the exact length of the result: 21 prefix characters, 21 for the type name
     * and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("AdvancedSearchOptions").append(')') }

    public override fun fromJson(reader: JsonReader): AdvancedSearchOptions {
        var objectCriteria: ObjectCriteria? = null
        var searchCriteria: SearchCriteria? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails at once, and a repeated key simply overwrites the earlier
                // value.
                0 -> objectCriteria = objectCriteriaAdapter.fromJson(reader) ?:
                        throw
                        Util.unexpectedNull("objectCriteria", "objectCriteria", reader)
                1 -> searchCriteria = searchCriteriaAdapter.fromJson(reader) ?:
                        throw
                        Util.unexpectedNull("searchCriteria", "searchCriteria", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null, so missingProperty is thrown here.
        return AdvancedSearchOptions(
                objectCriteria = objectCriteria ?: throw
                Util.missingProperty("objectCriteria", "objectCriteria", reader),
                searchCriteria = searchCriteria ?: throw
                Util.missingProperty("searchCriteria", "searchCriteria", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AdvancedSearchOptions?): Unit {
        // A null value is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("objectCriteria")
        objectCriteriaAdapter.toJson(writer, value_.objectCriteria)
        writer.name("searchCriteria")
        searchCriteriaAdapter.toJson(writer, value_.searchCriteria)
        writer.endObject()
    }
}

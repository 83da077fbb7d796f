/*
 * Reads and writes SearchFacetFilter as a JSON object with two required fields, using a string
 * adapter for fieldname and a list-of-strings adapter for values. Reading collects both fields by
 * their option index, skips unknown names and builds the filter only after the object ends.
 */
package nl.elviza.core.domain.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchFacetFilterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchFacetFilter>() {
    /**
     * selectName returns 0 for fieldname and 1 for values, and these indices pick the branches in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("fieldname", "values")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "fieldname")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "values"
        )

    override fun fromJson(reader: JsonReader): SearchFacetFilter {
        var fieldname: String? = null
        var values: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for fieldname fails at once. If the name appears twice, the later
                // value overwrites the earlier one.
                0 -> fieldname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fieldname", "fieldname", reader
                )

                1 -> values = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "values", "values", reader
                )
            }
        }
        reader.endObject()
        // Missing fields are detected only here, after endObject, and a missing fieldname or
        // values throws missingProperty.
        return SearchFacetFilter(
            fieldname = fieldname ?: throw Util.missingProperty("fieldname", "fieldname", reader),
            values = values ?: throw Util.missingProperty("values", "values", reader)
        )
    }

    /**
     * A null filter is refused instead of written as JSON null, and each filter is written with
     * fieldname first and values second.
     */
    override fun toJson(writer: JsonWriter, filter: SearchFacetFilter?) {
        if (filter == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fieldname")
        stringAdapter.toJson(writer, filter.fieldname)
        writer.name("values")
        listOfStringAdapter.toJson(writer, filter.values)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SearchFacetFilter").append(')')
    }
}

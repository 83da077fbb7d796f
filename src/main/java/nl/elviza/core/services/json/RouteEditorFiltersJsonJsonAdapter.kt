/*
 * Converts RouteEditorFiltersJson to and from a JSON object with a single filters array. Each
 * array element goes through the list adapter Moshi resolves for List<RouteEditorFilterJson>, so
 * one bad element fails the whole object. An empty array is accepted and yields an empty list, but
 * a missing or null filters entry throws.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RouteEditorFiltersJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RouteEditorFiltersJson>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "filters"
    )

    /**
     * Built with Types.newParameterizedType so that Moshi sees the element type, which a plain
     * List class would lose to erasure.
     */
    private val listOfRouteEditorFilterJsonAdapter: JsonAdapter<List<RouteEditorFilterJson>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                RouteEditorFilterJson::class.java
            ),
            emptySet(),
            "filters"
        )

    override fun toString(): String {
        // Capacity 44 is 21 prefix characters, 22 for the type name and 1 for the closing
        // parenthesis.
        return buildString(44) {
            append("GeneratedJsonAdapter(")
            append("RouteEditorFiltersJson")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RouteEditorFiltersJson {
        var filters: List<RouteEditorFilterJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If filters repeats, the last occurrence wins.
                0 -> filters =
                    listOfRouteEditorFilterJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "filters",
                        "filters",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RouteEditorFiltersJson(
            filters = filters ?: throw Util.missingProperty("filters", "filters", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RouteEditorFiltersJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("filters")
        listOfRouteEditorFilterJsonAdapter.toJson(writer, value_.filters)
        writer.endObject()
    }
}

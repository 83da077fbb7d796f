/*
 * Reads and writes RouteEditorFilterJson as a JSON object for Moshi. fromJson matches each name
 * against options, then builds the data class only after endObject. Both key and title must
 * therefore have appeared with non-null values. toJson always writes key and then title through
 * the same string adapter.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RouteEditorFilterJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RouteEditorFilterJson>() {

    /**
     * Name table for selectName: index 0 is key and 1 is title. It must stay in step with the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "key",
        "title"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "key"
    )

    override fun toString(): String {
        // Capacity 43 is the exact length: 21 for the prefix, 21 for the type name and 1 for the
        // parenthesis.
        return buildString(43) {
            append("GeneratedJsonAdapter(")
            append("RouteEditorFilterJson")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RouteEditorFilterJson {
        var key: String? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If key repeats, the later value overwrites the earlier one, and a JSON null
                // throws instead of being stored.
                0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RouteEditorFilterJson(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RouteEditorFilterJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}

/*
 * Maps RouteEditorSectionJson to and from a JSON object with title and artObjects. fromJson
 * collects both values in locals while scanning names in any order. It constructs the section only
 * after the object closes, so the absence of either value raises a missing-property error for that
 * field. toJson writes title before artObjects.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RouteEditorSectionJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RouteEditorSectionJson>() {

    /**
     * These positions are the indexes selectName returns: 0 for title and 1 for artObjects,
     * matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "artObjects"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )

    /**
     * Each element is read by the adapter Moshi resolves for RouteEditorArtObjectJson, so any
     * failure there aborts the whole section.
     */
    private val listOfRouteEditorArtObjectJsonAdapter: JsonAdapter<List<RouteEditorArtObjectJson>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                RouteEditorArtObjectJson::class.java
            ),
            emptySet(),
            "artObjects"
        )

    override fun toString(): String {
        // 44 is 21 prefix characters plus 22 for RouteEditorSectionJson plus 1 parenthesis.
        return buildString(44) {
            append("GeneratedJsonAdapter(")
            append("RouteEditorSectionJson")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RouteEditorSectionJson {
        var title: String? = null
        var artObjects: List<RouteEditorArtObjectJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> artObjects =
                    listOfRouteEditorArtObjectJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "artObjects",
                        "artObjects",
                        reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested arrays or objects, so
                    // unknown fields of any shape are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RouteEditorSectionJson(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            artObjects = artObjects ?: throw Util.missingProperty("artObjects", "artObjects", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RouteEditorSectionJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("artObjects")
        listOfRouteEditorArtObjectJsonAdapter.toJson(writer, value_.artObjects)
        writer.endObject()
    }
}

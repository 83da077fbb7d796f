/*
 * Converts ContentPage to and from a JSON object with three required keys using Moshi. One string
 * adapter serves both guid and title. A list-of-string adapter, looked up with a parameterized
 * List<String> type, handles artObjectSet. fromJson accepts keys in any order and skips unknown
 * ones, and toJson writes guid, title and artObjectSet in that order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ContentPageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentPage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("guid", "title", "artObjectSet")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "guid")

    /**
     * Types.newParameterizedType keeps the element type String, so Moshi resolves an adapter for
     * List<String> rather than for a raw List.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "artObjectSet")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ContentPage").append(')')
    }

    override fun fromJson(reader: JsonReader): ContentPage {
        var guid: String? = null
        var title: String? = null
        var artObjectSet: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Each field rejects an explicit JSON null immediately, and any field still absent
            // when the object ends makes the constructor call throw. For example,
            // {"guid":"a","title":"b"} fails on artObjectSet, while an empty array for it is
            // accepted.
            when (reader.selectName(options)) {
                0 -> guid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("guid", "guid", reader)
                1 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> artObjectSet = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("artObjectSet", "artObjectSet", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContentPage(
            guid = guid ?: throw Util.missingProperty("guid", "guid", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            artObjectSet = artObjectSet ?: throw Util.missingProperty(
                "artObjectSet",
                "artObjectSet",
                reader
            )
        )
    }

    /**
     * A null page is refused rather than written as JSON null, so callers that want null output
     * must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, page: ContentPage?) {
        if (page == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("guid")
        stringAdapter.toJson(writer, page.guid)

        writer.name("title")
        stringAdapter.toJson(writer, page.title)

        writer.name("artObjectSet")
        listOfStringAdapter.toJson(writer, page.artObjectSet)

        writer.endObject()
    }

}

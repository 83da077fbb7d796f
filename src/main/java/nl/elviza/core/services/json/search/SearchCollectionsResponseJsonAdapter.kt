/*
 * Decodes and encodes SearchCollectionsResponse, whose only required key, collections, is handed
 * to the SearchCollectionsResponseResults adapter. Reading walks the object, keeps the last
 * collections value seen and skips every other key; writing emits just that one key.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchCollectionsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<SearchCollectionsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("collections")

    private val searchCollectionsResponseResultsAdapter:
            JsonAdapter<SearchCollectionsResponseResults> =
        moshi.adapter(SearchCollectionsResponseResults::class.java, setOf(), "collections")

    override fun toString(): String = StringBuilder(47)
        .append("GeneratedJsonAdapter(").append("SearchCollectionsResponse").append(')').toString()

    override fun fromJson(reader: JsonReader): SearchCollectionsResponse {
        var collections: SearchCollectionsResponseResults? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws here through unexpectedNull, which points at the
                // offending value, before the missingProperty check below is reached.
                0 -> collections = searchCollectionsResponseResultsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("collections", "collections", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input such as an empty object {}, collections is still null here and missingProperty
        // throws, so a decoded response never has null collections.
        return SearchCollectionsResponse(
            collections = collections ?: throw Util.missingProperty("collections", "collections",
                reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SearchCollectionsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("collections")
        searchCollectionsResponseResultsAdapter.toJson(writer, value_.collections)
        writer.endObject()
    }
}

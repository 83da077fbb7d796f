/*
 * Decodes and encodes SearchCollectionsResponseResults with Moshi, using a primitive Int adapter
 * for total and a List adapter for results, whose elements go through the
 * CollectionSearchResultJson adapter. fromJson collects both keys in any order and builds the
 * object only after the JSON object is closed; toJson writes total before results.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchCollectionsResponseResultsJsonAdapter(moshi: Moshi) :
    JsonAdapter<SearchCollectionsResponseResults>() {
    private val options: JsonReader.Options = JsonReader.Options.of("total", "results")

    /**
     * Int::class.javaPrimitiveType asks for the adapter for primitive int, so a total such as 1.5,
     * or one beyond the Int range, throws instead of being rounded or truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(),
        "total")

    private val listOfCollectionSearchResultJsonAdapter: JsonAdapter<List<CollectionSearchResultJson>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CollectionSearchResultJson::class.java), setOf(),
            "results")

    override fun toString(): String = StringBuilder(54)
        .append("GeneratedJsonAdapter(").append("SearchCollectionsResponseResults").append(')')
        .toString()

    override fun fromJson(reader: JsonReader): SearchCollectionsResponseResults {
        // These nullable locals record whether each key was seen; total stays boxed until the
        // constructor call.
        var total: Int? = null
        var results: List<CollectionSearchResultJson>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> total = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("total", "total", reader)
                // An empty array is accepted and gives an empty list; only a null value or a
                // missing key is rejected.
                1 -> results = listOfCollectionSearchResultJsonAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("results", "results", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchCollectionsResponseResults(
            total = total ?: throw Util.missingProperty("total", "total", reader),
            results = results ?: throw Util.missingProperty("results", "results", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SearchCollectionsResponseResults?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("results")
        listOfCollectionSearchResultJsonAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}

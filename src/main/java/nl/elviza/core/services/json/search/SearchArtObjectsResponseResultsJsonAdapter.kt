/*
 * Reads and writes SearchArtObjectsResponseResults as a JSON object with the keys "total" and
 * "results". Each value is handled by an adapter that Moshi supplies at construction. fromJson
 * accepts the keys in any order and skips unknown ones. It throws if either key is missing or
 * holds null. toJson rejects a null value and always writes both keys in a fixed order.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchArtObjectsResponseResultsJsonAdapter(moshi: Moshi) :
    JsonAdapter<SearchArtObjectsResponseResults>() {
    /**
     * Index 0 selects "total" and index 1 selects "results" in fromJson's when, so this order must
     * match those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total", "results")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(),
        "total")

    private val listOfArtObjectSearchResultJsonAdapter: JsonAdapter<List<ArtObjectSearchResultJson>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ArtObjectSearchResultJson::class.java), setOf(),
            "results")

    override fun toString(): String = "GeneratedJsonAdapter(SearchArtObjectsResponseResults)"

    override fun fromJson(reader: JsonReader): SearchArtObjectsResponseResults {
        var total: Int? = null
        var results: List<ArtObjectSearchResultJson>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> total = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("total", "total", reader)
                1 -> results = listOfArtObjectSearchResultJsonAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("results", "results", reader)
                -1 -> {
                    // Keys not in options, and their values, are skipped so that extra fields
                    // don't fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, its last value is kept. A missing key throws here instead of
        // getting a default.
        return SearchArtObjectsResponseResults(
            total = total ?: throw Util.missingProperty("total", "total", reader),
            results = results ?: throw Util.missingProperty("results", "results", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SearchArtObjectsResponseResults?) {
        // Null is rejected, so writing a null value needs the adapter wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("results")
        listOfArtObjectSearchResultJsonAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}

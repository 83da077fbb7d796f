/*
 * Reads and writes SearchArtObjectsWithStopsResults with Moshi and hands its single stop field to
 * a StopItemJson adapter that is looked up when the adapter is built.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.elviza.core.services.json.StopItemJson

class SearchArtObjectsWithStopsResultsJsonAdapter(moshi: Moshi) :
    JsonAdapter<SearchArtObjectsWithStopsResults>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stop")

    private val nullableStopItemJsonAdapter: JsonAdapter<StopItemJson?> =
        moshi.adapter(StopItemJson::class.java, setOf(), "stop")

    override fun toString(): String = StringBuilder(54)
        .append("GeneratedJsonAdapter(").append("SearchArtObjectsWithStopsResults").
            append(')').toString()

    override fun fromJson(reader: JsonReader): SearchArtObjectsWithStopsResults {
        var stop: StopItemJson? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // stop may be null or missing; in either case the result holds null, and fromJson
                // never throws for this field.
                0 -> stop = nullableStopItemJsonAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Every key other than stop, for example an extra total field, is skipped
                    // together with its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchArtObjectsWithStopsResults(
            stop = stop,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SearchArtObjectsWithStopsResults?) {
        // Only the wrapper itself must be non-null; a null stop inside it is passed on to the
        // nested adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stop")
        nullableStopItemJsonAdapter.toJson(writer, value_.stop)
        writer.endObject()
    }
}

/*
 * Converts AllRijksStopsJson to and from a one-key JSON object, passing the stops array to a list
 * adapter built from the given Moshi instance. The options and list adapter are fixed at
 * construction and shared by every fromJson and toJson call.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AllRijksStopsJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AllRijksStopsJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stops")

    private val nullableListOfStopItemJsonAdapter: JsonAdapter<List<StopItemJson>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, StopItemJson::class.java),
            emptySet(),
            "stops",
        )

    override fun toString(): String = "GeneratedJsonAdapter(AllRijksStopsJson)"

    override fun fromJson(reader: JsonReader): AllRijksStopsJson {
        var stops: List<StopItemJson>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "stops" and -1 for any other key. A repeated "stops" key
            // overwrites the earlier value, and a missing or null one leaves stops null without an
            // error.
            when (reader.selectName(options)) {
                0 -> {
                    stops = nullableListOfStopItemJsonAdapter.fromJson(reader)
                }
                -1 -> {
                    // An unknown key such as {"extra": 1} has both its name and value consumed, so
                    // the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AllRijksStopsJson(stops)
    }

    override fun toJson(
        writer: JsonWriter,
        json: AllRijksStopsJson?,
    ) {
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stops")
        nullableListOfStopItemJsonAdapter.toJson(writer, json.stops)
        writer.endObject()
    }
}

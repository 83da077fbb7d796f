/*
 * Reads and writes ArtStreamJson as an object holding one required "items" array. Each element is
 * converted through a StreamItemJson list adapter obtained from Moshi.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtStreamJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtStreamJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfStreamItemJsonAdapter: JsonAdapter<List<StreamItemJson>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, StreamItemJson::class.java),
            emptySet(),
            "items",
        )

    override fun toString(): String = "GeneratedJsonAdapter(ArtStreamJson)"

    override fun fromJson(reader: JsonReader): ArtStreamJson {
        var items: List<StreamItemJson>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null "items" value is an error here, so a stream is never
                    // built with a null list.
                    items =
                        listOfStreamItemJsonAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    // Unrecognised keys are skipped with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "items" never appeared, as in {}, reading fails with a missing-property error; an
        // empty array [] is accepted.
        return ArtStreamJson(
            items ?: throw Util.missingProperty("items", "items", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        json: ArtStreamJson?,
    ) {
        // Only non-null streams can be written; wrap the adapter with nullSafe() to allow null.
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfStreamItemJsonAdapter.toJson(writer, json.items)
        writer.endObject()
    }
}

/*
 * Converts ArtObjectNumbersForRouteGeneration to and from JSON through a list-of-strings adapter
 * built from the given Moshi instance. On reading, the artObjectNumbers list is required. An
 * explicit null and a missing key both fail with a JsonDataException instead of producing an empty
 * list.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtObjectNumbersForRouteGenerationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtObjectNumbersForRouteGeneration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("artObjectNumbers")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "artObjectNumbers",
        )

    override fun toString(): String = "GeneratedJsonAdapter(ArtObjectNumbersForRouteGeneration)"

    override fun fromJson(reader: JsonReader): ArtObjectNumbersForRouteGeneration {
        var artObjectNumbers: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit "artObjectNumbers": null fails here at once, and the error names
                    // the JSON path where the null was found.
                    artObjectNumbers =
                        listOfStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("artObjectNumbers", "artObjectNumbers", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the variable is still null after the loop, the key never appeared. For example, {}
        // fails with a missing-property error, while {"artObjectNumbers": []} yields an empty
        // list.
        return ArtObjectNumbersForRouteGeneration(
            artObjectNumbers = artObjectNumbers ?: throw Util.missingProperty("artObjectNumbers", "artObjectNumbers", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        generation:
            ArtObjectNumbersForRouteGeneration?,
    ) {
        // A null value is rejected here; callers that need to write null must use the adapter's
        // nullSafe() wrapper.
        if (generation == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artObjectNumbers")
        listOfStringAdapter.toJson(writer, generation.artObjectNumbers)
        writer.endObject()
    }
}

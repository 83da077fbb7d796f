/*
 * Converts a JSON object to and from FindYourRouteHeaderJson. It reads the keys barTitle, imageUrl
 * and headerTitle in any order and writes them back in that fixed order. Both titles share one
 * String adapter and must be present and non-null, while imageUrl goes through a separate adapter
 * that allows null.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class FindYourRouteHeaderJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FindYourRouteHeaderJson>() {

    /**
     * selectName returns the position of a key in this list, so the numeric branches in fromJson
     * depend on this order: 0 is barTitle, 1 is imageUrl and 2 is headerTitle.
     */
    private val options = JsonReader.Options.of(
        "barTitle",
        "imageUrl",
        "headerTitle",
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "barTitle",
    )

    /**
     * This is a separate adapter because imageUrl may be JSON null, and here that yields null
     * instead of throwing.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "imageUrl",
    )

    override fun fromJson(reader: JsonReader): FindYourRouteHeaderJson {
        // The locals start as null, so after the loop null means the key never appeared. A
        // repeated key simply overwrites the earlier value.
        var barTitle: String? = null
        var imageUrl: String? = null
        var headerTitle: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required title throws here, which is a different error
                // from the missing-key one raised after the loop.
                0 -> barTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "barTitle",
                    "barTitle",
                    reader,
                )
                // An absent key and an explicit null both leave imageUrl as null.
                1 -> imageUrl = nullableStringAdapter.fromJson(reader)
                2 -> headerTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "headerTitle",
                    "headerTitle",
                    reader,
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value are skipped so the reader lands on the next key,
                    // and any nested object or array is consumed whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required title that never appeared throws missingProperty here, after endObject has
        // consumed the closing brace.
        return FindYourRouteHeaderJson(
            barTitle = barTitle ?: throw Util.missingProperty("barTitle", "barTitle", reader),
            imageUrl = imageUrl,
            headerTitle = headerTitle ?: throw Util.missingProperty(
                "headerTitle",
                "headerTitle",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: FindYourRouteHeaderJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("barTitle")
        stringAdapter.toJson(writer, value_.barTitle)
        writer.name("imageUrl")
        // A null imageUrl is still handed to the writer, and whether it shows up as null in the
        // output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("headerTitle")
        stringAdapter.toJson(writer, value_.headerTitle)
        writer.endObject()
    }

    /**
     * The capacity of 45 is the exact length of the result: 21 for the prefix, 23 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("FindYourRouteHeaderJson").append(')')
    }
}

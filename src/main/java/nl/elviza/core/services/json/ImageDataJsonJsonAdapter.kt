/*
 * Reads and writes ImageDataJson as an object with one required "levels" array. Each element of
 * the array is handled by Moshi's adapter for ImageLevelJson. fromJson ignores unknown keys and
 * throws if levels is absent or null. toJson rejects a null value.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ImageDataJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImageDataJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("levels")

    /**
     * Types.newParameterizedType describes List<ImageLevelJson>, so Moshi returns a list adapter
     * that delegates each element.
     */
    private val listOfImageLevelJsonAdapter: JsonAdapter<List<ImageLevelJson>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ImageLevelJson::class.java),
            emptySet(), "levels")

    override fun fromJson(reader: JsonReader): ImageDataJson {
        var levels: List<ImageLevelJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key's value is skipped whole, so {"levels":[],"v":{"a":1}} still parses.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An empty array gives an empty list, which is accepted; only null is rejected.
                0 ->
                    levels =
                        listOfImageLevelJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("levels",
                            "levels", reader)
            }
        }
        reader.endObject()
        // The check runs after the closing brace, so a missing levels field is reported only once
        // the whole object has been read.
        return ImageDataJson(levels ?: throw Util.missingProperty("levels", "levels", reader))
    }

    override fun toJson(writer: JsonWriter, value: ImageDataJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("levels")
        listOfImageLevelJsonAdapter.toJson(writer, value.levels)
        writer.endObject()
    }

    /**
     * The capacity is 21 + 13 + 1 = 35 characters.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ImageDataJson").append(')') }
}

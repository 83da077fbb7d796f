/*
 * Converts CropInstructionJson to and from a JSON object of six integers: a region given by x, y,
 * width and height, plus thumbnailWidth and thumbnailHeight. One primitive int adapter from Moshi
 * is reused for every field. fromJson gathers values into nullable locals in whatever order the
 * keys arrive and builds the object only once all six are known. toJson emits the six keys in a
 * fixed order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CropInstructionJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CropInstructionJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width", "height",
        "thumbnailWidth", "thumbnailHeight")

    /**
     * This adapter is looked up with the primitive int class. The "x" argument only labels the
     * lookup and does not tie the adapter to that field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "x")


    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CropInstructionJson").append(')')
    }

    override fun fromJson(reader: JsonReader): CropInstructionJson {
        var x: Int? = null
        var y: Int? = null
        var width: Int? = null
        var height: Int? = null
        var thumbnailWidth: Int? = null
        var thumbnailHeight: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index n from selectName maps to the nth name in options. An unknown key yields -1,
            // and both its name and value are skipped so the reader stays aligned on the next key.
            when (reader.selectName(options)) {
                0 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                1 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                2 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                3 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                4 -> thumbnailWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailWidth", "thumbnailWidth", reader)
                5 -> thumbnailHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailHeight", "thumbnailHeight", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All six values are required. If x, y, width, height and thumbnailWidth are present but
        // thumbnailHeight is absent, the loop finishes and the thumbnailHeight check throws a
        // missing-property error.
        return CropInstructionJson(
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader),
            thumbnailWidth = thumbnailWidth ?: throw Util.missingProperty("thumbnailWidth", "thumbnailWidth", reader),
            thumbnailHeight = thumbnailHeight ?: throw Util.missingProperty("thumbnailHeight", "thumbnailHeight", reader)
        )
    }

    override fun toJson(writer: JsonWriter, json: CropInstructionJson?) {
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("x")
        intAdapter.toJson(writer, json.x)

        writer.name("y")
        intAdapter.toJson(writer, json.y)

        writer.name("width")
        intAdapter.toJson(writer, json.width)

        writer.name("height")
        intAdapter.toJson(writer, json.height)

        writer.name("thumbnailWidth")
        intAdapter.toJson(writer, json.thumbnailWidth)

        writer.name("thumbnailHeight")
        intAdapter.toJson(writer, json.thumbnailHeight)

        writer.endObject()
    }
}

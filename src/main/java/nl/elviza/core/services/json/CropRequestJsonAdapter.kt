/*
 * Converts CropRequest to and from a JSON object of four required integers: cropX, cropY,
 * cropWidth and cropHeight. Values are read through one shared int adapter into nullable locals
 * and checked after the object closes. toJson writes them back in the same fixed key order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CropRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CropRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cropX", "cropY", "cropWidth",
        "cropHeight")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "cropX")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("CropRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): CropRequest {
        var cropX: Int? = null
        var cropY: Int? = null
        var cropWidth: Int? = null
        var cropHeight: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key keeps its last value, so for {"cropX":1,"cropX":5,...} cropX ends as
            // 5. An unknown key such as "cropUnit" is skipped along with its value.
            when (reader.selectName(options)) {
                0 -> cropX = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cropX", "cropX", reader)
                1 -> cropY = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cropY", "cropY", reader)
                2 -> cropWidth = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cropWidth", "cropWidth", reader)
                3 -> cropHeight = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cropHeight", "cropHeight", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are passed by position, so their order has to match the parameter order of the
        // CropRequest constructor. Swapping two of them would silently exchange values, because
        // all four are of the same Int type.
        return CropRequest(
            cropX ?: throw Util.missingProperty("cropX", "cropX", reader),
            cropY ?: throw Util.missingProperty("cropY", "cropY", reader),
            cropWidth ?: throw Util.missingProperty("cropWidth", "cropWidth", reader),
            cropHeight ?: throw Util.missingProperty("cropHeight", "cropHeight", reader)
        )
    }

    /**
     * The output always contains all four keys, since every field is a non-null Int. A null
     * request throws here, and writing one needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, request: CropRequest?) {
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("cropX")
        intAdapter.toJson(writer, request.cropX)

        writer.name("cropY")
        intAdapter.toJson(writer, request.cropY)

        writer.name("cropWidth")
        intAdapter.toJson(writer, request.cropWidth)

        writer.name("cropHeight")
        intAdapter.toJson(writer, request.cropHeight)

        writer.endObject()
    }

}

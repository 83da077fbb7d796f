/*
 * Converts AddToUserSetRequest to and from JSON with Moshi. fromJson matches field names against a
 * fixed options table, collects the values in locals and builds the object only after the closing
 * brace; toJson writes objectNumber and then cropInfo.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddToUserSetRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AddToUserSetRequest>() {
    /**
     * Order matters: selectName returns 0 for objectNumber and 1 for cropInfo, the cases fromJson
     * switches on, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("objectNumber", "cropInfo")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "objectNumber")

    private val nullableCropRequestAdapter: JsonAdapter<CropRequest?> =
            moshi.adapter<CropRequest?>(CropRequest::class.java, emptySet(), "cropInfo")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("AddToUserSetRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): AddToUserSetRequest {
        var objectNumber: String? = null
        var cropInfo: CropRequest? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for objectNumber throws at once, while an absent key is
                // caught only after the loop by missingProperty.
                0 -> objectNumber = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("objectNumber", "objectNumber", reader)
                // cropInfo may be null or absent; either way it stays null.
                1 -> cropInfo = nullableCropRequestAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AddToUserSetRequest(
                objectNumber = objectNumber ?: throw Util.missingProperty("objectNumber",
                        "objectNumber", reader),
                cropInfo = cropInfo
        )
    }

    override fun toJson(writer: JsonWriter, request: AddToUserSetRequest?) {
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("objectNumber")
        stringAdapter.toJson(writer, request.objectNumber)
        writer.name("cropInfo")
        nullableCropRequestAdapter.toJson(writer, request.cropInfo)
        writer.endObject()
    }
}

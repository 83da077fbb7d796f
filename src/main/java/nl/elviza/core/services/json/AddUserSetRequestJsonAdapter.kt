/*
 * Converts AddUserSetRequest to and from JSON with Moshi. A single String adapter serves both
 * fields. fromJson matches names against the options table, collects both values in locals, skips
 * unknown keys and constructs the request after endObject; toJson writes setName and then
 * objectNumber.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddUserSetRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AddUserSetRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("setName", "objectNumber")

    /**
     * Shared by both String fields, even though it is requested under the setName name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "setName")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AddUserSetRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): AddUserSetRequest {
        var setName: String? = null
        var objectNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each case maps an options index to a field, with 0 for setName and 1 for
                // objectNumber, so reordering Options.of would swap them.
                0 -> setName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("setName", "setName", reader)
                1 -> objectNumber = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("objectNumber", "objectNumber", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required: for {"setName":"A"} the loop ends with objectNumber still
        // null, and missingProperty throws.
        return AddUserSetRequest(
                setName = setName ?: throw Util.missingProperty("setName", "setName", reader),
                objectNumber = objectNumber ?: throw Util.missingProperty("objectNumber",
                        "objectNumber", reader)
        )
    }

    override fun toJson(writer: JsonWriter, request: AddUserSetRequest?) {
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("setName")
        stringAdapter.toJson(writer, request.setName)
        writer.name("objectNumber")
        stringAdapter.toJson(writer, request.objectNumber)
        writer.endObject()
    }
}

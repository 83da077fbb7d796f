/*
 * Converts DeviceTokenJson to and from a JSON object with the keys access_token and token_type.
 * Both are required strings, and one shared string adapter reads and writes them. Keys may come in
 * any order, unknown keys are skipped, and the object is built only after the closing brace.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceTokenJsonJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceTokenJson>() {
    /**
     * Index 0 maps to access_token and index 1 to token_type in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "access_token", "token_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "access_token")

    /**
     * The capacity of 37 is the exact length: 21 prefix characters, 15 for DeviceTokenJson and one
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DeviceTokenJson").append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceTokenJson {
        var access_token: String? = null
        var token_type: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    access_token = stringAdapter.fromJson(reader)
                    // This fires for an explicit "access_token": null; a key that never appears is
                    // reported later by missingProperty instead.
                    if (access_token == null) {
                        throw Util.unexpectedNull("access_token", "access_token",
                                reader)
                    }
                }
                1 -> {
                    token_type = stringAdapter.fromJson(reader)
                    if (token_type == null) {
                        throw Util.unexpectedNull("token_type", "token_type", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must come first because selectName returning -1 leaves the
                    // unmatched name still pending.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeviceTokenJson(
                access_token ?: throw Util.missingProperty("access_token",
                        "access_token", reader),
                token_type ?: throw Util.missingProperty("token_type", "token_type",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceTokenJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, access_token first.
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.access_token)
        writer.name("token_type")
        stringAdapter.toJson(writer, value_.token_type)
        writer.endObject()
    }
}

/*
 * Reads and writes a DeprecationMessage as a JSON object with two required string fields, language
 * and message, using a single shared Moshi string adapter. fromJson accepts the keys in any order,
 * ignores unknown ones, and builds the object only after the closing brace. A missing key or an
 * explicit JSON null makes it throw an exception naming the field. toJson rejects a null value and
 * always writes language before message.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeprecationMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeprecationMessage>() {
    /**
     * selectName returns the index in this list, so 0 means language and 1 means message in the
     * when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("language", "message")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "language")

    override fun fromJson(reader: JsonReader): DeprecationMessage {
        var language: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 leaves the unknown name unconsumed, so both skipName and skipValue are needed;
            // {"extra":1} is dropped this way.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> language =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language", "language", reader)
                1 -> message =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
            }
        }
        reader.endObject()
        // language is checked before message, so an empty object {} reports language as missing.
        return DeprecationMessage(language ?: throw Util.missingProperty("language", "language", reader),
            message ?: throw Util.missingProperty("message", "message", reader))
    }

    override fun toJson(writer: JsonWriter, value: DeprecationMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    /**
     * The capacity is 21 + 18 + 1 = 40 characters, the exact length of the result.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DeprecationMessage").append(')') }
}

/*
 * Reads and writes AddUserSetJson with Moshi, using a one-name options table, so selectName
 * returns 0 for setIdentifier and -1 for any other key. fromJson loops over the object's fields,
 * skipping unknown names and their values, and builds the result only after endObject; toJson
 * rejects a null value and writes the single field.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddUserSetJsonJsonAdapter(moshi: Moshi) : JsonAdapter<AddUserSetJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("setIdentifier")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "setIdentifier")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AddUserSetJson").append(')')
    }

    override fun fromJson(reader: JsonReader): AddUserSetJson {
        var setIdentifier: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated setIdentifier key overwrites the earlier value; an explicit null
                // throws instead of counting as missing.
                0 -> setIdentifier = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("setIdentifier", "setIdentifier", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AddUserSetJson(
                setIdentifier = setIdentifier ?: throw Util.missingProperty("setIdentifier",
                        "setIdentifier", reader)
        )
    }

    override fun toJson(writer: JsonWriter, json: AddUserSetJson?) {
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("setIdentifier")
        stringAdapter.toJson(writer, json.setIdentifier)
        writer.endObject()
    }
}

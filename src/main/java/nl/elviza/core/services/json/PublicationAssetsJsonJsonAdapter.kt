/*
 * Converts PublicationAssetsJson to and from JSON with Moshi, matching keys by name through
 * options and reading both values with one String adapter. Both keys are required and must not be
 * null; any other key is skipped.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PublicationAssetsJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublicationAssetsJson>() {

    /**
     * selectName returns the index in this order: 0 for updatedOn, 1 for url, -1 for anything
     * else.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("updatedOn", "url")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "updatedOn")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PublicationAssetsJson").append(')')
    }

    override fun fromJson(reader: JsonReader): PublicationAssetsJson {
        var updatedOn: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value; an explicit JSON null throws at
                // once instead of waiting for the missing-property check.
                0 -> updatedOn = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("updatedOn", "updatedOn",
                        reader)
                1 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    // Unknown keys are consumed whole, nested values included, so extra fields in
                    // the payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, which throws missingProperty naming that key.
        return PublicationAssetsJson(
            updatedOn = updatedOn ?: throw Util.missingProperty("updatedOn",
                "updatedOn",
                reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, json: PublicationAssetsJson?) {
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("updatedOn")
        stringAdapter.toJson(writer, json.updatedOn)
        writer.name("url")
        stringAdapter.toJson(writer, json.url)
        writer.endObject()
    }
}

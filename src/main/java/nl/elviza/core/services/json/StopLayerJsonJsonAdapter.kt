/*
 * Converts StopLayerJson to and from JSON objects, passing each field to an adapter taken from the
 * Moshi instance at construction. fromJson accepts keys in any order, holds them in local
 * variables, and builds the object only after the closing brace is consumed. toJson writes the
 * three keys in a fixed order. layerType is the only required field; media and textInput stay null
 * when absent.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StopLayerJsonJsonAdapter(moshi: Moshi) : JsonAdapter<StopLayerJson>() {
    /**
     * Each position here is the index matched in fromJson's when: 0 is layerType, 1 is media and 2
     * is textInput, so reordering one without the other swaps fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "layerType", "media", "textInput")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "layerType")

    private val nullableStopLayerMediaJsonAdapter: JsonAdapter<StopLayerMediaJson?> =
        moshi.adapter(StopLayerMediaJson::class.java, emptySet(), "media")

    private val nullableStopLayerTextInputJsonAdapter: JsonAdapter<StopLayerTextInputJson?> =
        moshi.adapter(StopLayerTextInputJson::class.java, emptySet(), "textInput")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("StopLayerJson").append(')')
    }

    override fun fromJson(reader: JsonReader): StopLayerJson {
        var layerType: String? = null
        var media: StopLayerMediaJson? = null
        var textInput: StopLayerTextInputJson? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // A null from the string adapter is rejected at once, so an explicit null fails
                // here, while an absent key fails only after the loop.
                0 -> layerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layerType", "layerType", reader)
                1 -> media = nullableStopLayerMediaJsonAdapter.fromJson(reader)
                2 -> textInput = nullableStopLayerTextInputJsonAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unknown name, so the name and its value are
                    // both skipped; {"layerType":"x","extra":[1]} yields layerType x and drops
                    // extra.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StopLayerJson(
            layerType = layerType ?: throw Util.missingProperty("layerType", "layerType", reader),
            media = media,
            textInput = textInput)
    }

    override fun toJson(writer: JsonWriter, value: StopLayerJson?) {
        if (value == null) {
            // A null value cannot be written as an object, and the message points to nullSafe()
            // for that case.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("layerType")
        stringAdapter.toJson(writer, value.layerType)
        writer.name("media")
        nullableStopLayerMediaJsonAdapter.toJson(writer, value.media)
        writer.name("textInput")
        nullableStopLayerTextInputJsonAdapter.toJson(writer, value.textInput)
        writer.endObject()
    }
}

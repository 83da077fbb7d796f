/*
 * Converts StopLayerTextInputJson to and from JSON objects, holding keys in locals in any order
 * and building the object once the closing brace is consumed. The six text fields are optional and
 * share one nullable string adapter. maxChars must be present and non-null, and it is checked
 * twice: once while reading and again when constructing. toJson writes all seven keys in a fixed
 * order and refuses a null value.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StopLayerTextInputJsonJsonAdapter(moshi: Moshi) : JsonAdapter<StopLayerTextInputJson>() {
    /**
     * Indices 0 to 6 here must line up with the when branches in fromJson, and maxChars is index
     * 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "label", "subtitle", "hint", "sendButton", "errorMessage", "successMessage", "maxChars")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "label")

    /**
     * Int::class.java is the primitive int type, which matches the non-nullable maxChars.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "maxChars")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("StopLayerTextInputJson").append(')')
    }

    override fun fromJson(reader: JsonReader): StopLayerTextInputJson {
        var label: String? = null
        var subtitle: String? = null
        var hint: String? = null
        var sendButton: String? = null
        var errorMessage: String? = null
        var successMessage: String? = null
        // Held as Int? so that an absent key still reads as null after the loop.
        var maxChars: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> label = nullableStringAdapter.fromJson(reader)
                1 -> subtitle = nullableStringAdapter.fromJson(reader)
                2 -> hint = nullableStringAdapter.fromJson(reader)
                3 -> sendButton = nullableStringAdapter.fromJson(reader)
                4 -> errorMessage = nullableStringAdapter.fromJson(reader)
                5 -> successMessage = nullableStringAdapter.fromJson(reader)
                // An explicit null is rejected here, so {"maxChars":null} fails at this point,
                // while {} gets through the loop and fails at construction.
                6 -> maxChars = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxChars", "maxChars", reader)
                -1 -> {
                    // Unknown keys such as "extra" in {"maxChars":140,"extra":1} are consumed and
                    // dropped, and the result has maxChars 140.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An input without maxChars, such as {"label":"Name"}, throws missingProperty, because the
        // class gives maxChars no default.
        return StopLayerTextInputJson(
            label = label,
            subtitle = subtitle,
            hint = hint,
            sendButton = sendButton,
            errorMessage = errorMessage,
            successMessage = successMessage,
            maxChars = maxChars ?: throw Util.missingProperty("maxChars", "maxChars", reader))
    }

    override fun toJson(writer: JsonWriter, value: StopLayerTextInputJson?) {
        if (value == null) {
            // Only a non-null value can be written, and the message points to nullSafe() for
            // nullable use.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        nullableStringAdapter.toJson(writer, value.label)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("hint")
        nullableStringAdapter.toJson(writer, value.hint)
        writer.name("sendButton")
        nullableStringAdapter.toJson(writer, value.sendButton)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.name("successMessage")
        nullableStringAdapter.toJson(writer, value.successMessage)
        writer.name("maxChars")
        intAdapter.toJson(writer, value.maxChars)
        writer.endObject()
    }
}

/*
 * Converts between JSON objects and StreamItemJson values through Moshi. fromJson reads keys in
 * any order into local variables, then builds the value once the object closes. toJson writes all
 * six properties back in a fixed order. Only type must be present and non-null; the other five
 * fields stay null when their key is absent. Nested values go to adapters taken from the Moshi
 * instance once, at construction.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.joda.time.DateTime

@Suppress("DEPRECATION")
internal class StreamItemJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StreamItemJson>() {
    /**
     * Positions in this list are the indices matched by the when in fromJson, so adding or
     * reordering a name means renumbering the branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "setIdentifier",
        "updatedOn", "title", "shortCaption", "objectNumber")

    private val streamItemJsonTypeAdapter: JsonAdapter<StreamItemJsonType> =
            moshi.adapter(StreamItemJsonType::class.java, emptySet(), "type")

    /**
     * One String adapter serves all five string fields, not only setIdentifier.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "setIdentifier")

    private val nullableDateTimeAdapter: JsonAdapter<DateTime?> =
            moshi.adapter(DateTime::class.java, emptySet(), "updatedOn")

    /**
     * Capacity 36 is the exact length of the result: 21 for the prefix, 14 for the class name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("StreamItemJson").append(')')
    }

    override fun fromJson(reader: JsonReader): StreamItemJson {
        var type: StreamItemJsonType? = null
        var setIdentifier: String? = null
        var updatedOn: DateTime? = null
        var title: String? = null
        var shortCaption: String? = null
        var objectNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    type = streamItemJsonTypeAdapter.fromJson(reader)
                    // An explicit JSON null for type fails here at once, naming the field and
                    // reader path, whereas a missing type key only fails after the object is
                    // closed.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> setIdentifier = nullableStringAdapter.fromJson(reader)
                2 -> updatedOn = nullableDateTimeAdapter.fromJson(reader)
                3 -> title = nullableStringAdapter.fromJson(reader)
                4 -> shortCaption = nullableStringAdapter.fromJson(reader)
                5 -> objectNumber = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // After skipName, the unknown key's value, including any nested object or
                    // array, is skipped too, so the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"title":"A"} with no type key reaches this point and throws a
        // missing-property error, while the nullable fields pass through unchecked.
        return StreamItemJson(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                setIdentifier = setIdentifier,
                updatedOn = updatedOn,
                title = title,
                shortCaption = shortCaption,
                objectNumber = objectNumber
        )
    }

    override fun toJson(writer: JsonWriter, value: StreamItemJson?) {
        // Null is rejected here; callers that want null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        // Null fields are still handed to their adapters; the writer's serializeNulls setting
        // decides whether the name and null appear in the output.
        streamItemJsonTypeAdapter.toJson(writer, value.type)
        writer.name("setIdentifier")
        nullableStringAdapter.toJson(writer, value.setIdentifier)
        writer.name("updatedOn")
        nullableDateTimeAdapter.toJson(writer, value.updatedOn)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("shortCaption")
        nullableStringAdapter.toJson(writer, value.shortCaption)
        writer.name("objectNumber")
        nullableStringAdapter.toJson(writer, value.objectNumber)
        writer.endObject()
    }
}

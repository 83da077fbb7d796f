/*
 * Converts StopLayerMediaJson to and from JSON objects, holding keys in locals in any order and
 * building the object after the closing brace. Every field is optional, because an absent key and
 * an explicit null both leave null, so {} yields an instance with all six fields null. The four
 * string fields share one nullable string adapter. The nested details and isLandscape use their
 * own adapters, fetched from Moshi once at construction. toJson writes all six keys in a fixed
 * order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StopLayerMediaJsonJsonAdapter(moshi: Moshi) : JsonAdapter<StopLayerMediaJson>() {
    /**
     * Indices 0 to 5 here map to the when branches in fromJson, so both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "mediaType", "url", "description", "label", "details", "isLandscape")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "mediaType")

    private val nullableStopLayerDetailsJsonAdapter: JsonAdapter<StopLayerDetailsJson?> =
        moshi.adapter(StopLayerDetailsJson::class.java, emptySet(), "details")

    /**
     * javaObjectType asks for the boxed Boolean rather than the primitive boolean, which matches
     * the nullable isLandscape field.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isLandscape")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("StopLayerMediaJson").append(')')
    }

    override fun fromJson(reader: JsonReader): StopLayerMediaJson {
        var mediaType: String? = null
        var url: String? = null
        var description: String? = null
        var label: String? = null
        var details: StopLayerDetailsJson? = null
        var isLandscape: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key is repeated, its later value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> mediaType = nullableStringAdapter.fromJson(reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> label = nullableStringAdapter.fromJson(reader)
                4 -> details = nullableStopLayerDetailsJsonAdapter.fromJson(reader)
                5 -> isLandscape = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is still pending after selectName, so both it and its
                    // value are skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StopLayerMediaJson(
            mediaType = mediaType,
            url = url,
            description = description,
            label = label,
            details = details,
            isLandscape = isLandscape)
    }

    override fun toJson(writer: JsonWriter, value: StopLayerMediaJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are passed to the writer like any other, so whether they appear in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("mediaType")
        nullableStringAdapter.toJson(writer, value.mediaType)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value.label)
        writer.name("details")
        nullableStopLayerDetailsJsonAdapter.toJson(writer, value.details)
        writer.name("isLandscape")
        nullableBooleanAdapter.toJson(writer, value.isLandscape)
        writer.endObject()
    }
}

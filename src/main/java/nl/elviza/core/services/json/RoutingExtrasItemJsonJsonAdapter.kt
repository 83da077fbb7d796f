/*
 * Reads and writes RoutingExtrasItemJson, translating between the JSON names and the renamed
 * Kotlin properties. Unlike the route-editor adapters, it never throws for missing or null fields.
 * Every local starts as null and is replaced only when its name appears, so an empty object {}
 * yields an item with all seven properties null. toJson emits all seven names in a fixed order
 * regardless of which values are set.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RoutingExtrasItemJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoutingExtrasItemJson>() {

    /**
     * These are JSON names, not property names. Their index order, from 0 for from to 6 for
     * targetFeature, must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "from",
        "to",
        "imageUrl",
        "instructionKey",
        "wayfindingStep",
        "startOnly",
        "targetFeature"
    )

    /**
     * One nullable string adapter serves all five string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "fromSpaceLabel"
    )

    /**
     * javaObjectType requests the boxed Boolean class, so a JSON null maps to a null property
     * instead of being rejected as a primitive boolean.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isWayFindingStep"
    )

    override fun toString(): String {
        // 43 is 21 prefix characters plus 21 for RoutingExtrasItemJson plus 1 parenthesis.
        return buildString(43) {
            append("GeneratedJsonAdapter(")
            append("RoutingExtrasItemJson")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RoutingExtrasItemJson {
        var fromSpaceLabel: String? = null
        var toSpaceLabel: String? = null
        var imageUrl: String? = null
        var instructionLabelKey: String? = null
        var isWayFindingStep: Boolean? = null
        var startOnly: Boolean? = null
        var targetFeature: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fromSpaceLabel = nullableStringAdapter.fromJson(reader)
                1 -> toSpaceLabel = nullableStringAdapter.fromJson(reader)
                2 -> imageUrl = nullableStringAdapter.fromJson(reader)
                3 -> instructionLabelKey = nullableStringAdapter.fromJson(reader)
                // A JSON string such as "true" is not a boolean here and makes the boolean adapter
                // throw.
                4 -> isWayFindingStep = nullableBooleanAdapter.fromJson(reader)
                5 -> startOnly = nullableBooleanAdapter.fromJson(reader)
                6 -> targetFeature = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RoutingExtrasItemJson(
            fromSpaceLabel = fromSpaceLabel,
            toSpaceLabel = toSpaceLabel,
            imageUrl = imageUrl,
            instructionLabelKey = instructionLabelKey,
            isWayFindingStep = isWayFindingStep,
            startOnly = startOnly,
            targetFeature = targetFeature
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoutingExtrasItemJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Whether a null value is written as null or its name is dropped depends on the writer's
        // serializeNulls setting.
        writer.name("from")
        nullableStringAdapter.toJson(writer, value_.fromSpaceLabel)
        writer.name("to")
        nullableStringAdapter.toJson(writer, value_.toSpaceLabel)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("instructionKey")
        nullableStringAdapter.toJson(writer, value_.instructionLabelKey)
        writer.name("wayfindingStep")
        nullableBooleanAdapter.toJson(writer, value_.isWayFindingStep)
        writer.name("startOnly")
        nullableBooleanAdapter.toJson(writer, value_.startOnly)
        writer.name("targetFeature")
        nullableStringAdapter.toJson(writer, value_.targetFeature)
        writer.endObject()
    }
}

/*
 * Converts ArtObjectPreviewJson to and from a JSON object with nine known keys, reusing one
 * adapter per value type for every field of that type. fromJson collects each field into a local
 * nullable variable while walking the object, then builds the model once the object closes. Only
 * type is required. toJson writes every key in a fixed order and hands null values to the nullable
 * adapters.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtObjectPreviewJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtObjectPreviewJson>() {
    /**
     * The order of these names fixes the indices that selectName returns in fromJson. Inserting or
     * reordering a name means renumbering the when branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "type",
            "imagePreviewBlob",
            "fallbackColor",
            "url",
            "offsetPercentageX",
            "offsetPercentageY",
            "width",
            "height",
            "crop",
        )

    private val artObjectPreviewTypeJsonAdapter: JsonAdapter<ArtObjectPreviewTypeJson> =
        moshi.adapter(ArtObjectPreviewTypeJson::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "imagePreviewBlob")

    /**
     * javaObjectType requests the boxed Double adapter, which accepts JSON null, unlike the
     * primitive double adapter. It is shared by both offset fields.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "offsetPercentageX")

    /**
     * Shared by width and height. A fractional value such as 12.5 is rejected by the Int adapter
     * rather than truncated.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    private val nullableCropInstructionJsonAdapter: JsonAdapter<CropInstructionJson?> =
        moshi.adapter(CropInstructionJson::class.java, emptySet(), "crop")

    override fun toString(): String = "GeneratedJsonAdapter(ArtObjectPreviewJson)"

    override fun fromJson(reader: JsonReader): ArtObjectPreviewJson {
        var type: ArtObjectPreviewTypeJson? = null
        var imagePreviewBlob: String? = null
        var fallbackColor: String? = null
        var url: String? = null
        var offsetPercentageX: Double? = null
        var offsetPercentageY: Double? = null
        var width: Int? = null
        var height: Int? = null
        var crop: CropInstructionJson? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // type is the only non-nullable field. "type": null fails here, while a
                    // missing type is caught after the loop.
                    type =
                        artObjectPreviewTypeJsonAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    imagePreviewBlob = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    fallbackColor = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    url = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    offsetPercentageX = nullableDoubleAdapter.fromJson(reader)
                }
                5 -> {
                    offsetPercentageY = nullableDoubleAdapter.fromJson(reader)
                }
                6 -> {
                    width = nullableIntAdapter.fromJson(reader)
                }
                7 -> {
                    height = nullableIntAdapter.fromJson(reader)
                }
                8 -> {
                    crop = nullableCropInstructionJsonAdapter.fromJson(reader)
                }
                -1 -> {
                    // Keys outside the nine options are skipped together with their whole value,
                    // nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object containing only a valid "type" key is accepted and yields a preview whose
        // eight optional fields are all null.
        return ArtObjectPreviewJson(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            imagePreviewBlob = imagePreviewBlob,
            fallbackColor = fallbackColor,
            url = url,
            offsetPercentageX = offsetPercentageX,
            offsetPercentageY = offsetPercentageY,
            width = width,
            height = height,
            crop = crop,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        json: ArtObjectPreviewJson?,
    ) {
        // Writing a null preview throws instead of emitting JSON null; use nullSafe() for nullable
        // targets.
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Optional fields have their names written even when null. Whether they appear as null or
        // are dropped depends on the writer's serializeNulls setting.
        writer.name("type")
        artObjectPreviewTypeJsonAdapter.toJson(writer, json.type)
        writer.name("imagePreviewBlob")
        nullableStringAdapter.toJson(writer, json.imagePreviewBlob)
        writer.name("fallbackColor")
        nullableStringAdapter.toJson(writer, json.fallbackColor)
        writer.name("url")
        nullableStringAdapter.toJson(writer, json.url)
        writer.name("offsetPercentageX")
        nullableDoubleAdapter.toJson(writer, json.offsetPercentageX)
        writer.name("offsetPercentageY")
        nullableDoubleAdapter.toJson(writer, json.offsetPercentageY)
        writer.name("width")
        nullableIntAdapter.toJson(writer, json.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, json.height)
        writer.name("crop")
        nullableCropInstructionJsonAdapter.toJson(writer, json.crop)
        writer.endObject()
    }
}

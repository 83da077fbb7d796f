/*
 * Converts ImageJson.ClassicImageJson to and from a JSON object. fromJson reads the keys in any
 * order into nullable locals and skips unknown keys. The two offset percentages are optional,
 * while width, height and url are required, so each required field is checked once the object
 * closes. Three shared Moshi adapters handle the values: one for nullable doubles, one for
 * primitive ints and one for strings. toJson rejects a null value and writes all five keys in a
 * fixed order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImageJson_ClassicImageJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImageJson.ClassicImageJson>() {
    /**
     * The indexes 0 to 4 here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "offsetPercentageX",
        "offsetPercentageY",
        "width",
        "height",
        "url")

    /**
     * javaObjectType requests the boxed Double adapter, which turns a JSON null into null instead
     * of throwing.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "offsetPercentageX")

    /**
     * The primitive int adapter reads with nextInt, which rejects a JSON null or a fractional
     * number such as 1.5.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "width")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "url")

    override fun fromJson(reader: JsonReader): ImageJson.ClassicImageJson {
        var offsetPercentageX: Double? = null
        var offsetPercentageY: Double? = null
        var width: Int? = null
        var height: Int? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key is skipped together with its value, so extra fields such as "type"
            // from the polymorphic wrapper are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Offsets stay null whether the key is absent or explicitly null; there is no
                // missing-property check for them.
                0 -> offsetPercentageX = nullableDoubleAdapter.fromJson(reader)
                1 -> offsetPercentageY = nullableDoubleAdapter.fromJson(reader)
                2 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                3 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
                    reader)
                4 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
            }
        }
        reader.endObject()
        // The checks run in the order width, height, url, so {"url":"a"} fails on width first.
        return ImageJson.ClassicImageJson(offsetPercentageX, offsetPercentageY, width ?: throw
        Util.missingProperty("width", "width", reader), height ?: throw
        Util.missingProperty("height", "height", reader), url ?: throw
        Util.missingProperty("url", "url", reader))
    }

    override fun toJson(writer: JsonWriter, value: ImageJson.ClassicImageJson?) {
        // A null value needs wrapping with nullSafe(); the parts of the message are concatenated
        // into one string.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() " + "to write nullable values.")
        }
        writer.beginObject()
        writer.name("offsetPercentageX")
        // A null offset goes through the nullable adapter, and whether its key is then written
        // depends on the writer's serializeNulls setting.
        nullableDoubleAdapter.toJson(writer, value.offsetPercentageX)
        writer.name("offsetPercentageY")
        nullableDoubleAdapter.toJson(writer, value.offsetPercentageY)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    /**
     * The capacity is 21 + 26 + 1 = 48 characters, which fits the nested type name exactly.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ImageJson.ClassicImageJson").append(')') }
}

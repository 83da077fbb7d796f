/*
 * Converts a FeaturedItem to and from a JSON object with a string title and a nested reference.
 * The reference is delegated to whatever adapter Moshi supplies for ItemReference. Both fields are
 * required: fromJson gathers them in any order, skips unknown keys, and throws if either is absent
 * or null. toJson refuses a null item and writes title, then reference.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.elviza.core.domain.ItemReference

class FeaturedItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeaturedItem>() {
    /**
     * Index 0 is title and index 1 is reference; reordering these names would change which when
     * branch each key takes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "reference")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Nested objects under "reference" are parsed entirely by this delegate, so their own
     * required-field rules also apply here.
     */
    private val itemReferenceAdapter: JsonAdapter<ItemReference> =
        moshi.adapter(ItemReference::class.java, emptySet(), "reference")

    override fun fromJson(reader: JsonReader): FeaturedItem {
        var title: String? = null
        var reference: ItemReference? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For an unrecognised key, the name and its whole value (including nested objects or
            // arrays) are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 ->
                    reference =
                        itemReferenceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference",
                            "reference", reader)
            }
        }
        reader.endObject()
        // The missing-field checks run only after endObject, and title is checked first.
        return FeaturedItem(title ?: throw Util.missingProperty("title", "title", reader),
            reference ?: throw Util.missingProperty("reference", "reference", reader))
    }

    /**
     * The exception asks callers who need to write null to wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: FeaturedItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("reference")
        itemReferenceAdapter.toJson(writer, value.reference)
        writer.endObject()
    }

    /**
     * The capacity is 21 + 12 + 1 = 34 characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("FeaturedItem").append(')') }
}

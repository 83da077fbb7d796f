/*
 * Reads and writes a JSON object whose only known key, contentPage, holds a nested page. The
 * nested object is handed to whatever ContentPage adapter Moshi supplies, so its layout is decided
 * there.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContentPageWrapperJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentPageWrapper>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contentPage")

    private val contentPageAdapter: JsonAdapter<ContentPage> =
        moshi.adapter(ContentPage::class.java, emptySet(), "contentPage")


    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ContentPageWrapper").append(')')
    }

    override fun fromJson(reader: JsonReader): ContentPageWrapper {
        var contentPage: ContentPage? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The value must be present and non-null. Other keys are skipped, so
                // {"contentPage":{...},"meta":1} still parses, while {} throws a missing-property
                // error after endObject.
                0 -> contentPage = contentPageAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contentPage", "contentPage", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContentPageWrapper(
            contentPage = contentPage ?: throw Util.missingProperty(
                "contentPage",
                "contentPage",
                reader
            )
        )
    }

    /**
     * Writes exactly one key and leaves the nested page's layout to the delegated adapter. A null
     * wrapper throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, wrapper: ContentPageWrapper?) {
        if (wrapper == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("contentPage")
        contentPageAdapter.toJson(writer, wrapper.contentPage)

        writer.endObject()
    }
}

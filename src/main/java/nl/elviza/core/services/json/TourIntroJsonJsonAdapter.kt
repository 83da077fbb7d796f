/*
 * Reads and writes TourIntroJson objects with Moshi. fromJson walks the object once, stores each
 * of the eight recognised keys in a local variable, skips any other key, and builds the value
 * after the object closes. A missing key and a JSON null both leave a field null, so no input key
 * is required. toJson emits all eight names in declaration order, sending image through the
 * ImageJson adapter and the rest through one shared String adapter.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class TourIntroJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TourIntroJson>() {
    /**
     * The when in fromJson relies on these positions: mmtCode is 0 and transcription is 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mmtCode", "title",
        "shortTitle", "description", "image", "audioUrl", "videoUrl", "transcription")

    /**
     * Shared by all seven string fields; the mmtCode label names only the first.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "mmtCode")

    /**
     * image is the only nested object and is delegated to whichever adapter Moshi supplies for
     * ImageJson.
     */
    private val nullableImageJsonAdapter: JsonAdapter<ImageJson?> =
            moshi.adapter(ImageJson::class.java, emptySet(), "image")

    /**
     * 35 is the exact result length: 21 for the prefix, 13 for TourIntroJson and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TourIntroJson").append(')')
    }

    override fun fromJson(reader: JsonReader): TourIntroJson {
        var mmtCode: String? = null
        var title: String? = null
        var shortTitle: String? = null
        var description: String? = null
        var image: ImageJson? = null
        var audioUrl: String? = null
        var videoUrl: String? = null
        var transcription: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice keeps the later value, since each branch overwrites its variable.
            when (reader.selectName(options)) {
                0 -> mmtCode = nullableStringAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> shortTitle = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> image = nullableImageJsonAdapter.fromJson(reader)
                5 -> audioUrl = nullableStringAdapter.fromJson(reader)
                6 -> videoUrl = nullableStringAdapter.fromJson(reader)
                7 -> transcription = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name consumes any nested structure under
                    // an unknown key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"title":"Intro","extra":1} yields title Intro, discards the extra key and
        // leaves the other seven fields null.
        return TourIntroJson(
                mmtCode = mmtCode,
                title = title,
                shortTitle = shortTitle,
                description = description,
                image = image,
                audioUrl = audioUrl,
                videoUrl = videoUrl,
                transcription = transcription
        )
    }

    override fun toJson(writer: JsonWriter, value: TourIntroJson?) {
        // Null is refused here; wrap with nullSafe() to write a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mmtCode")
        nullableStringAdapter.toJson(writer, value.mmtCode)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("shortTitle")
        nullableStringAdapter.toJson(writer, value.shortTitle)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("image")
        // Whether null fields appear in the output depends on the writer's serializeNulls setting.
        nullableImageJsonAdapter.toJson(writer, value.image)
        writer.name("audioUrl")
        nullableStringAdapter.toJson(writer, value.audioUrl)
        writer.name("videoUrl")
        nullableStringAdapter.toJson(writer, value.videoUrl)
        writer.name("transcription")
        nullableStringAdapter.toJson(writer, value.transcription)
        writer.endObject()
    }
}

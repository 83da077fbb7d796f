/*
 * Converts CollectionSearchResultJson to and from JSON with Moshi and hands each field to a
 * sub-adapter that is looked up once, when the adapter is built. fromJson reads the object's keys
 * in any order into nullable locals and only then builds the data class, so required fields are
 * checked after the whole object has been read. toJson writes all four keys in a fixed order.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.elviza.core.services.json.ArtObjectPreviewJson
import nl.elviza.core.services.json.AuthorJson

class CollectionSearchResultJsonJsonAdapter(moshi: Moshi) :
    JsonAdapter<CollectionSearchResultJson>() {
    /**
     * The position of each name here is the branch number that selectName returns in fromJson, so
     * reordering these strings means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("setIdentifier",
        "title",
        "images",
        "author")

    /**
     * A single String adapter serves both setIdentifier and title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
        "setIdentifier")

    private val nullableListOfArtObjectPreviewJsonAdapter:
            JsonAdapter<List<ArtObjectPreviewJson>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ArtObjectPreviewJson::class.java),
            setOf(), "images")

    private val authorJsonAdapter: JsonAdapter<AuthorJson> = moshi.adapter(AuthorJson::class.java,
        setOf(), "author")

    override fun toString(): String = StringBuilder(48)
        .append("GeneratedJsonAdapter(").append("CollectionSearchResultJson").append(')').toString()

    override fun fromJson(reader: JsonReader): CollectionSearchResultJson {
        var setIdentifier: String? = null
        var title: String? = null
        var images: List<ArtObjectPreviewJson>? = null
        var author: AuthorJson? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails at once, while a missing key
                // fails later, at the constructor call.
                0 -> setIdentifier = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("setIdentifier", "setIdentifier", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                // images is the only field that accepts null, so an explicit null and a missing
                // key both leave it null.
                2 -> images = nullableListOfArtObjectPreviewJsonAdapter.fromJson(reader)
                3 -> author = authorJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "author", "author", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue reads past the whole value, including any nested objects or
                    // arrays, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value read wins, because each branch overwrites its
        // local.
        return CollectionSearchResultJson(
            setIdentifier = setIdentifier ?: throw Util.missingProperty("setIdentifier",
                "setIdentifier", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            images = images,
            author = author ?: throw Util.missingProperty("author", "author", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectionSearchResultJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("setIdentifier")
        stringAdapter.toJson(writer, value_.setIdentifier)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("images")
        nullableListOfArtObjectPreviewJsonAdapter.toJson(writer, value_.images)
        writer.name("author")
        authorJsonAdapter.toJson(writer, value_.author)
        writer.endObject()
    }
}

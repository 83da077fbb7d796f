/*
 * Converts ArtSetJson values to and from JSON objects with six keys. Each key's value goes through
 * an adapter fetched once from the supplied Moshi instance. Reading accepts keys in any order and
 * keeps the last value seen for each key. It builds the result only after the closing brace, so
 * required keys may appear anywhere in the object. Writing always emits all six keys in a fixed
 * order. The options indices, the when branches and the constructor argument order must stay
 * aligned.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.joda.time.DateTime

class ArtSetJsonJsonAdapter(moshi: Moshi) : JsonAdapter<ArtSetJson>() {
    /**
     * selectName returns a key's position in this list, so index 0 is setIdentifier and 5 is
     * artObjects; reordering it means renumbering the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "setIdentifier", "title", "description", "author", "updatedOn", "artObjects")

    /**
     * This one instance reads and writes both setIdentifier and title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "setIdentifier")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "description")

    private val authorJsonAdapter: JsonAdapter<AuthorJson> = moshi.adapter<AuthorJson>(AuthorJson::class.java,
            emptySet(), "author")

    private val nullableDateTimeAdapter: JsonAdapter<DateTime?> = moshi.adapter<DateTime?>(DateTime::class.java,
            emptySet(), "updatedOn")

    private val listOfArtObjectJsonAdapter: JsonAdapter<List<ArtObjectJson>> = moshi.adapter<List<ArtObjectJson>>(
            Types.newParameterizedType(List::class.java, ArtObjectJson::class.java),
            emptySet(), "artObjects")

    /**
     * The capacity of 32 is exactly the result's length: 21 prefix characters, 10 for ArtSetJson
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ArtSetJson").append(')')
    }

    override fun fromJson(reader: JsonReader): ArtSetJson {
        var setIdentifier: String? = null
        var title: String? = null
        var description: String? = null
        var author: AuthorJson? = null
        var updatedOn: DateTime? = null
        var artObjects: List<ArtObjectJson>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key yields -1 and leaves its name unconsumed, which is why that branch
            // skips the name before the value.
            when (reader.selectName(options)) {
                0 -> {
                    setIdentifier = stringAdapter.fromJson(reader)
                    // A key that is present with a JSON null value fails here, while an absent key
                    // fails only later with missingProperty, so the two errors tell the cases
                    // apart.
                    if (setIdentifier == null) {
                        throw Util.unexpectedNull("setIdentifier", "setIdentifier", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                // description and updatedOn get no check, so both a missing key and an explicit
                // null leave them null.
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> {
                    author = authorJsonAdapter.fromJson(reader)
                    if (author == null) {
                        throw Util.unexpectedNull("author", "author", reader)
                    }
                }
                4 -> updatedOn = nullableDateTimeAdapter.fromJson(reader)
                5 -> {
                    artObjects = listOfArtObjectJsonAdapter.fromJson(reader)
                    if (artObjects == null) {
                        throw Util.unexpectedNull("artObjects", "artObjects", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Duplicate keys have already overwritten earlier values by this point, so the last
        // occurrence wins.
        return ArtSetJson(
                setIdentifier ?: throw Util.missingProperty("setIdentifier", "setIdentifier", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                description,
                author ?: throw Util.missingProperty("author", "author", reader),
                updatedOn,
                artObjects ?: throw Util.missingProperty("artObjects", "artObjects", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArtSetJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("setIdentifier")
        stringAdapter.toJson(writer, value_.setIdentifier)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("author")
        authorJsonAdapter.toJson(writer, value_.author)
        writer.name("updatedOn")
        nullableDateTimeAdapter.toJson(writer, value_.updatedOn)
        writer.name("artObjects")
        listOfArtObjectJsonAdapter.toJson(writer, value_.artObjects)
        writer.endObject()
    }
}

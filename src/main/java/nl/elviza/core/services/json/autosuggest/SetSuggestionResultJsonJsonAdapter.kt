/*
 * Converts SetSuggestionResultJson to and from a JSON object. It hands author to the AuthorJson
 * adapter and images to a list adapter for ArtObjectPreviewJson. fromJson accepts keys in any
 * order, ignores unknown ones and throws on an explicit null as soon as it is read. After the
 * object closes, it throws for the first required key that was never seen. toJson writes
 * setIdentifier, title, author and images in that order.
 */
package nl.elviza.core.services.json.autosuggest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.elviza.core.services.json.ArtObjectPreviewJson
import nl.elviza.core.services.json.AuthorJson

class SetSuggestionResultJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetSuggestionResultJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("setIdentifier", "title", "author", "images")

  /**
   * Both setIdentifier and title are read and written through this one String adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "setIdentifier")

  /**
   * Nested author objects go to whatever adapter Moshi resolves for AuthorJson, so errors inside
   * them come from that adapter.
   */
  private val authorJsonAdapter: JsonAdapter<AuthorJson> = moshi.adapter(AuthorJson::class.java, emptySet(), "author")

  /**
   * An empty images array is accepted and yields an empty list; only null or an absent key fail.
   */
  private val listOfArtObjectPreviewJsonAdapter: JsonAdapter<List<ArtObjectPreviewJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ArtObjectPreviewJson::class.java),
      emptySet(), "images")

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("SetSuggestionResultJson").append(')')
  }

  override fun fromJson(reader: JsonReader): SetSuggestionResultJson {
    var setIdentifier: String? = null
    var title: String? = null
    var author: AuthorJson? = null
    var images: List<ArtObjectPreviewJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 to 3 for the keys in options order and -1 for any other key.
      when (reader.selectName(this.options)) {
        0 -> {
          setIdentifier = this.stringAdapter.fromJson(reader)
          if (setIdentifier == null) {
            throw Util.unexpectedNull("setIdentifier", "setIdentifier", reader)
          }
        }
        1 -> {
          title = this.stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        2 -> {
          author = this.authorJsonAdapter.fromJson(reader)
          if (author == null) {
            throw Util.unexpectedNull("author", "author", reader)
          }
        }
        3 -> {
          images = this.listOfArtObjectPreviewJsonAdapter.fromJson(reader)
          if (images == null) {
            throw Util.unexpectedNull("images", "images", reader)
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run in declaration order, so {"title":"x"} fails on setIdentifier even though
    // author and images are also missing.
    if (setIdentifier == null) {
      throw Util.missingProperty("setIdentifier", "setIdentifier", reader)
    }
    if (title == null) {
      throw Util.missingProperty("title", "title", reader)
    }
    if (author == null) {
      throw Util.missingProperty("author", "author", reader)
    }
    if (images == null) {
      throw Util.missingProperty("images", "images", reader)
    }
    // All four locals are non-null here, so they smart-cast to the constructor's non-null
    // parameters.
    return SetSuggestionResultJson(
        setIdentifier = setIdentifier,
        title = title,
        author = author,
        images = images
    )
  }

  override fun toJson(writer: JsonWriter, json: SetSuggestionResultJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("setIdentifier")
    this.stringAdapter.toJson(writer, json.setIdentifier)
    writer.name("title")
    this.stringAdapter.toJson(writer, json.title)
    writer.name("author")
    this.authorJsonAdapter.toJson(writer, json.author)
    writer.name("images")
    this.listOfArtObjectPreviewJsonAdapter.toJson(writer, json.images)
    writer.endObject()
  }
}

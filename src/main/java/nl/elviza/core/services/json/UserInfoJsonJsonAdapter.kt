/*
 * Maps a JSON object whose only known key is sets to UserInfoJson and back. The list is handled by
 * an ArtSetJson list adapter built from a parameterized List type.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserInfoJsonJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfoJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sets")

  private val listOfArtSetJsonAdapter: JsonAdapter<List<ArtSetJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ArtSetJson::class.java), emptySet(),
      "sets")

  override fun fromJson(reader: JsonReader): UserInfoJson {
    var sets: List<ArtSetJson>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A sets value of null fails here with unexpectedNull, while an empty array is accepted as
        // an empty list.
        0 -> sets = listOfArtSetJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sets",
            "sets", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching this point without a sets name, as with {}, throws missingProperty; any other names
    // were already skipped.
    return UserInfoJson(sets ?: throw Util.missingProperty("sets", "sets", reader))
  }

  override fun toJson(writer: JsonWriter, value_: UserInfoJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sets")
    listOfArtSetJsonAdapter.toJson(writer, value_.sets)
    writer.endObject()
  }

  /**
   * 34 counts 21 prefix characters, 12 for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("UserInfoJson").append(')')
  }
}

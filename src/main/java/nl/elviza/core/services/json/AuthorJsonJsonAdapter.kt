/*
 * Reads and writes an author object as JSON with Moshi, mapping four keys onto AuthorJson. Nested
 * values go through adapters taken from the Moshi instance at construction: one for the type
 * field, one for nullable longs, and one for nullable strings that username and avatarUrl share.
 * fromJson fills local variables while scanning keys in any order, then builds the object once the
 * closing brace is consumed. toJson writes the four keys in a fixed order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthorJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AuthorJson>() {
  /**
   * Positions in this list are the indices selectName returns, so they must stay in step with the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "userId", "username",
      "avatarUrl")

  private val authorTypeJsonAdapter: JsonAdapter<AuthorTypeJson> =
      moshi.adapter(AuthorTypeJson::class.java, emptySet(), "type")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "userId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "username")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AuthorJson").append(')')
    }

  override fun fromJson(reader: JsonReader): AuthorJson {
    var type: AuthorTypeJson? = null
    var userId: Long? = null
    var username: String? = null
    var avatarUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Only type is required. A JSON null for it throws at once, and a missing type throws after
      // the object ends. The other three fields stay null if absent, and a repeated key overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        0 -> type = authorTypeJsonAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("type", "type", reader)
        1 -> userId = nullableLongAdapter.fromJson(reader)
        2 -> username = nullableStringAdapter.fromJson(reader)
        3 -> avatarUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AuthorJson(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        userId = userId,
        username = username,
        avatarUrl = avatarUrl
    )
  }

  override fun toJson(writer: JsonWriter, json: AuthorJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("type")
    authorTypeJsonAdapter.toJson(writer, json.type)

    writer.name("userId")
    nullableLongAdapter.toJson(writer, json.userId)

    writer.name("username")
    nullableStringAdapter.toJson(writer, json.username)

    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, json.avatarUrl)

    writer.endObject()
  }
}

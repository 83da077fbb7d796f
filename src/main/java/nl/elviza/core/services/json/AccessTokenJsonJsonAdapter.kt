/*
 * Reads and writes AccessTokenJson as a JSON object with Moshi. fromJson walks the object's keys
 * and uses the options list to pick which nullable local to fill, then builds the instance once
 * the object is closed. toJson writes the five keys in a fixed order. The three String fields
 * share one adapter, while the optional expiry uses a boxed Int adapter so that it can hold null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccessTokenJsonJsonAdapter(moshi: Moshi): JsonAdapter<AccessTokenJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("access_token",
      "refresh_token", "expires_in", "token_type", "user_id")
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "access_token")
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "expires_in")
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "user_id")

  override fun fromJson(reader: JsonReader): AccessTokenJson {
    var access_token: String? = null
    var refresh_token: String? = null
    var expires_in: Int? = null
    var token_type: String? = null
    var user_id: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, so the branch numbers must follow that
      // list's order. A key seen twice keeps its last value.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here at once. A key that never appears
        // is caught only after the loop.
        0 -> access_token = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("access_token", "access_token", reader)
        1 -> refresh_token = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("refresh_token", "refresh_token", reader)
        // expires_in stays null whether the key is absent or holds null.
        2 -> expires_in = nullableIntAdapter.fromJson(reader)
        3 -> token_type = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("token_type", "token_type", reader)
        4 -> user_id = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("user_id", "user_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required local still null here means its key never appeared. missingProperty is then
    // thrown for the first such field in argument order.
    return AccessTokenJson(
        access_token = access_token ?: throw Util.missingProperty("access_token", "access_token",
            reader),
        refresh_token = refresh_token ?: throw Util.missingProperty("refresh_token",
            "refresh_token", reader),
        expires_in = expires_in,
        token_type = token_type ?: throw Util.missingProperty("token_type", "token_type", reader),
        user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, json: AccessTokenJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, json.access_token)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, json.refresh_token)
    writer.name("expires_in")
    nullableIntAdapter.toJson(writer, json.expires_in)
    writer.name("token_type")
    stringAdapter.toJson(writer, json.token_type)
    writer.name("user_id")
    longAdapter.toJson(writer, json.user_id)
    writer.endObject()
  }

  /**
   * The capacity of 37 is the length of the built text: 21 characters of prefix, 15 of type name
   * and one closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AccessTokenJson").append(')') }
}

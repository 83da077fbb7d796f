/*
 * Converts between JSON and UserProfileJson, with id and name required and avatarUrl optional.
 * fromJson gathers each field into a nullable local while scanning names, then checks the required
 * ones after the object closes, so any error names the property and the reader's path.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserProfileJsonJsonAdapter(moshi: Moshi) : JsonAdapter<UserProfileJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "avatarUrl")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarUrl")

  override fun fromJson(reader: JsonReader): UserProfileJson {
    var id: Long? = null
    var name: String? = null
    var avatarUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws unexpectedNull here, so it is never confused with an id that is
        // absent and later reported as missing.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> avatarUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example {"id":7,"name":"A"} gives a null avatarUrl, while {"id":7} throws
    // missingProperty for name.
    return UserProfileJson(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatarUrl = avatarUrl
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserProfileJson?) {
    // Null input is refused; a caller that needs to write null must use the nullSafe() wrapper
    // named in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value_.avatarUrl)
    writer.endObject()
  }

  /**
   * 37 is 21 prefix characters, 15 for UserProfileJson and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("UserProfileJson").append(')')
  }
}

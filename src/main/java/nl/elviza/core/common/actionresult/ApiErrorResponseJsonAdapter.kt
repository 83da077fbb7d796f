/*
 * Converts ApiErrorResponse to and from a JSON object holding a single "message" string, using
 * Moshi. Reading walks the object's keys, skips any it does not know and fails if message is null
 * or missing. Writing always emits the message field.
 */
package nl.elviza.core.common.actionresult

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiErrorResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiErrorResponse>() {
  /**
   * selectName returns an index into this table, so 0 means "message" and -1 means any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ApiErrorResponse").append(')')
  }

  public override fun fromJson(reader: JsonReader): ApiErrorResponse {
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for message fails here, while a missing key is only detected after
        // the whole object has been read.
        0 -> message = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("message", "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiErrorResponse(
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ApiErrorResponse?) {
    // Null values are rejected, so the adapter must be wrapped with nullSafe before nullable
    // values can be written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}

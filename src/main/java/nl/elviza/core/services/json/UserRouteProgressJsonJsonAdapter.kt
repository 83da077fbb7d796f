/*
 * Converts UserRouteProgressJson to and from a JSON object with Moshi. fromJson walks the object's
 * keys, reads each known one through the nullable adapters and builds the result once the object
 * closes. toJson always writes all three keys in a fixed order, including keys whose value is
 * null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserRouteProgressJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserRouteProgressJson>() {
  /**
   * selectName returns 0, 1 and 2 for id, type and progress, in this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "progress")

  /**
   * This one nullable String adapter serves both id and type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "progress")

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("UserRouteProgressJson").append(')')
  }

  override fun fromJson(reader: JsonReader): UserRouteProgressJson {
    var id: String? = null
    var type: String? = null
    var progress: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. A missing key leaves its field null, so {}
      // yields a record with all three fields null.
      when (reader.selectName(this.options)) {
        0 -> id = this.nullableStringAdapter.fromJson(reader)
        1 -> type = this.nullableStringAdapter.fromJson(reader)
        2 -> progress = this.nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields never fail the
          // parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserRouteProgressJson(
        id = id,
        type = type,
        progress = progress
    )
  }

  override fun toJson(writer: JsonWriter, json: UserRouteProgressJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.nullableStringAdapter.toJson(writer, json.id)
    writer.name("type")
    this.nullableStringAdapter.toJson(writer, json.type)
    writer.name("progress")
    this.nullableIntAdapter.toJson(writer, json.progress)
    writer.endObject()
  }
}

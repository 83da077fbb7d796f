/*
 * Parses and writes RoomJson with Moshi, using one String adapter for all five properties.
 * fromJson records each recognised key into a local variable, skips every other key, and builds
 * RoomJson only after the object closes. A key present with a null value fails at once. A key that
 * never appears fails when the object is built. Either way, every RoomJson this adapter returns
 * holds all five strings.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomJsonJsonAdapter(moshi: Moshi) : JsonAdapter<RoomJson>() {
  /**
   * Each name's position is its branch number in fromJson, from wing at 0 to movinSpaceEntityName
   * at 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("wing",
      "section", "hallCode", "hallName", "movinSpaceEntityName")

  /**
   * All five properties are non-null strings, so this single adapter serves every branch.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "wing")

  override fun fromJson(reader: JsonReader): RoomJson {
    var wing: String? = null
    var section: String? = null
    var hallCode: String? = null
    var hallName: String? = null
    var movinSpaceEntityName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> wing = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wing", "wing", reader)
        1 -> section = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("section", "section", reader)
        2 -> hallCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hallCode", "hallCode", reader)
        3 -> hallName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hallName", "hallName", reader)
        4 -> movinSpaceEntityName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("movinSpaceEntityName", "movinSpaceEntityName", reader)
        -1 -> {
          // selectName leaves an unmatched name unread, so skipName must run before skipValue.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in declaration order, so if both wing and hallName are absent, the error
    // names wing.
    return RoomJson(
        wing = wing ?: throw Util.missingProperty("wing", "wing", reader),
        section = section ?: throw Util.missingProperty("section", "section", reader),
        hallCode = hallCode ?: throw Util.missingProperty("hallCode", "hallCode", reader),
        hallName = hallName ?: throw Util.missingProperty("hallName", "hallName", reader),
        movinSpaceEntityName = movinSpaceEntityName ?:
            throw Util.missingProperty("movinSpaceEntityName", "movinSpaceEntityName", reader)
    )
  }

  /**
   * Writes the five names in a fixed order, whatever order they were read in. A null value_ is
   * rejected unless the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: RoomJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("wing")
    stringAdapter.toJson(writer, value_.wing)
    writer.name("section")
    stringAdapter.toJson(writer, value_.section)
    writer.name("hallCode")
    stringAdapter.toJson(writer, value_.hallCode)
    writer.name("hallName")
    stringAdapter.toJson(writer, value_.hallName)
    writer.name("movinSpaceEntityName")
    stringAdapter.toJson(writer, value_.movinSpaceEntityName)
    writer.endObject()
  }

  /**
   * 30 is the exact length: 21 for the prefix, 8 for RoomJson and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("RoomJson").append(')')
  }
}

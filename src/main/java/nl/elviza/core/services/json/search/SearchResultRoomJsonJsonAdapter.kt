/*
 * Converts between a JSON object and SearchResultRoomJson, whose six fields are all required
 * non-null strings. fromJson reads the object key by key. It matches each key to an index through
 * the options table and keeps the value in a local. Once the object is closed it builds the
 * result, failing if any key never appeared. toJson writes the same six names in a fixed order,
 * and one shared String adapter reads and writes every field.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SearchResultRoomJsonJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResultRoomJson>() {
  /**
   * The order of these names fixes the indices selectName returns: wing is 0 and
   * navigationRoomCode is 5, so reordering them means changing the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("wing", "section", "roomCode",
      "roomName", "roomId", "navigationRoomCode")

  /**
   * One String adapter serves all six fields; the "wing" argument only labels it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "wing")

  /**
   * The capacity equals the built text's length: 21 for the prefix, 20 for the class name and 1
   * for the parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SearchResultRoomJson").append(')')
    }

  public override fun fromJson(reader: JsonReader): SearchResultRoomJson {
    // These locals start as null so that a key absent from the JSON can be detected after the
    // loop.
    var wing: String? = null
    var section: String? = null
    var roomCode: String? = null
    var roomName: String? = null
    var roomId: String? = null
    var navigationRoomCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws at once. A key that appears twice is simply overwritten, so
          // its last value wins.
          wing = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wing", "wing", reader)
        }
        1 -> {
          section = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("section", "section",
              reader)
        }
        2 -> {
          roomCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomCode",
              "roomCode", reader)
        }
        3 -> {
          roomName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomName",
              "roomName", reader)
        }
        4 -> {
          roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId", "roomId",
              reader)
        }
        5 -> {
          navigationRoomCode = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("navigationRoomCode", "navigationRoomCode", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped as well as the name so the reader stays on the next key; unknown
          // keys are ignored rather than rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so when several keys are missing the error names the first
    // one, wing before section.
    return SearchResultRoomJson(
        wing = wing ?: throw Util.missingProperty("wing", "wing", reader),
        section = section ?: throw Util.missingProperty("section", "section", reader),
        roomCode = roomCode ?: throw Util.missingProperty("roomCode", "roomCode", reader),
        roomName = roomName ?: throw Util.missingProperty("roomName", "roomName", reader),
        roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
        navigationRoomCode = navigationRoomCode ?: throw Util.missingProperty("navigationRoomCode",
            "navigationRoomCode", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SearchResultRoomJson?) {
    // A null value throws here rather than being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("wing")
    stringAdapter.toJson(writer, value_.wing)
    writer.name("section")
    stringAdapter.toJson(writer, value_.section)
    writer.name("roomCode")
    stringAdapter.toJson(writer, value_.roomCode)
    writer.name("roomName")
    stringAdapter.toJson(writer, value_.roomName)
    writer.name("roomId")
    stringAdapter.toJson(writer, value_.roomId)
    writer.name("navigationRoomCode")
    stringAdapter.toJson(writer, value_.navigationRoomCode)
    writer.endObject()
  }
}

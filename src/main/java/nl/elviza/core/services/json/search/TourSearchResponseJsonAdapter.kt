/*
 * Reads and writes TourSearchResponse as a JSON object with two required array fields, artObjects
 * and rooms. Each array goes to a list adapter that Moshi builds for its element type, so each
 * element is parsed by whatever adapter Moshi supplies for that type. fromJson collects both
 * arrays and then fails if either key was missing. toJson writes them back in a fixed order.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TourSearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TourSearchResponse>() {
  /**
   * selectName returns index 0 for artObjects and 1 for rooms, which match the when branches
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("artObjects", "rooms")

  private val
      /**
       * A parameterized List type is built because List::class.java alone carries no element type,
       * so Moshi could not choose the element adapter.
       */
      listOfSearchArtObjectsWithStopsResultsAdapter: JsonAdapter<List<SearchArtObjectsWithStopsResults>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SearchArtObjectsWithStopsResults::class.java), emptySet(), "artObjects")

  private val
      listOfSearchResultRoomJsonAdapter: JsonAdapter<List<SearchResultRoomJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchResultRoomJson::class.java),
      emptySet(), "rooms")

  /**
   * The capacity matches the text's length: 21 for the prefix, 18 for the class name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TourSearchResponse").append(')') }

  public override fun fromJson(reader: JsonReader): TourSearchResponse {
    var artObjects: List<SearchArtObjectsWithStopsResults>? = null
    var rooms: List<SearchResultRoomJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null array throws, but an empty array is accepted and gives an empty list.
          artObjects = listOfSearchArtObjectsWithStopsResultsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("artObjects", "artObjects", reader)
        }
        1 -> {
          rooms = listOfSearchResultRoomJsonAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("rooms", "rooms", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and the value of an unknown key are skipped, which keeps the reader on
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws missingProperty, with artObjects checked before rooms.
    return TourSearchResponse(
        artObjects = artObjects ?: throw Util.missingProperty("artObjects", "artObjects", reader),
        rooms = rooms ?: throw Util.missingProperty("rooms", "rooms", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TourSearchResponse?) {
    // A null value throws rather than being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artObjects")
    listOfSearchArtObjectsWithStopsResultsAdapter.toJson(writer, value_.artObjects)
    writer.name("rooms")
    listOfSearchResultRoomJsonAdapter.toJson(writer, value_.rooms)
    writer.endObject()
  }
}

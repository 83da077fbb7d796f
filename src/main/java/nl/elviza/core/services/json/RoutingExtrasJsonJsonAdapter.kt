/*
 * Converts between a JSON object and RoutingExtrasJson, handling only the "items" key and handing
 * each list element to the adapter Moshi supplies for List<RoutingExtrasItemJson>. fromJson reads
 * the object's names once, keeps the last value seen for "items", and skips any other name along
 * with its value. toJson always emits the "items" name, and the writer's serializeNulls setting
 * decides whether a null list is kept.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class RoutingExtrasJsonJsonAdapter(moshi: Moshi) : JsonAdapter<RoutingExtrasJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  /**
   * Looked up once when the adapter is built and reused for every read and write.
   */
  private val nullableListOfRoutingExtrasItemJsonAdapter:
      JsonAdapter<List<RoutingExtrasItemJson>?> = moshi.adapter<List<RoutingExtrasItemJson>>(Types.newParameterizedType(List::class.java,
      RoutingExtrasItemJson::class.java), emptySet(), "items")

  public override fun toString(): String = "GeneratedJsonAdapter(RoutingExtrasJson)"

  public override fun fromJson(reader: JsonReader): RoutingExtrasJson {
    // Stays null when the key is absent or holds JSON null, so {} yields RoutingExtrasJson(items =
    // null).
    var items: List<RoutingExtrasItemJson>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> items = nullableListOfRoutingExtrasItemJsonAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoutingExtrasJson(
        items = items
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RoutingExtrasJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    nullableListOfRoutingExtrasItemJsonAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}

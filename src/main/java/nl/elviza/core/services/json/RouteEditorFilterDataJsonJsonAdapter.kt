/*
 * Converts RouteEditorFilterDataJson, which has required key and title strings and a required list
 * of sections. The list adapter is built from a parameterized List<RouteEditorSectionJson> type,
 * so Moshi resolves the element adapter for sections. fromJson rejects explicit nulls as they are
 * read and rejects absent keys after the object ends. toJson writes the three properties in
 * declaration order.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RouteEditorFilterDataJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RouteEditorFilterDataJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "title", "sections")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  /**
   * Types.newParameterizedType keeps the element type that List::class.java alone would erase,
   * letting Moshi find the adapter for RouteEditorSectionJson.
   */
  private val listOfRouteEditorSectionJsonAdapter: JsonAdapter<List<RouteEditorSectionJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RouteEditorSectionJson::class.java),
      emptySet(), "sections")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("RouteEditorFilterDataJson").append(')') }

  override fun fromJson(reader: JsonReader): RouteEditorFilterDataJson {
    var key: String? = null
    var title: String? = null
    var sections: List<RouteEditorSectionJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key",
            reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // An empty JSON array is accepted and yields an empty list; only null or a missing key
        // fails.
        2 -> sections = listOfRouteEditorSectionJsonAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sections", "sections", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RouteEditorFilterDataJson(
        key = key ?: throw Util.missingProperty("key", "key", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        sections = sections ?: throw Util.missingProperty("sections", "sections", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RouteEditorFilterDataJson?) {
    // Callers that may pass null must wrap this adapter with nullSafe(), as the message says.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value.key)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("sections")
    listOfRouteEditorSectionJsonAdapter.toJson(writer, value.sections)
    writer.endObject()
  }
}

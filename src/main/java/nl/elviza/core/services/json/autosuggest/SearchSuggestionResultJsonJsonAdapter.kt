/*
 * Maps SearchSuggestionResultJson to and from a JSON object whose four keys are all required.
 * fromJson accepts the keys in any order, matching each one by its index in options, and fails at
 * once on an explicit null. Once the object is closed, it fails on any key that never appeared.
 * toJson writes the keys in declaration order.
 */
package nl.elviza.core.services.json.autosuggest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchSuggestionResultJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchSuggestionResultJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("query", "fieldName", "prettyName", "hits")

  /**
   * This single String adapter is reused for query, fieldName and prettyName.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "query")

  /**
   * The adapter is requested with the primitive int class. The local for hits is Int? only to
   * record whether the key was seen.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "hits")

  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("SearchSuggestionResultJson").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchSuggestionResultJson {
    // Each local stays null until its key is read, so null after the loop means that key was
    // absent.
    var query: String? = null
    var fieldName: String? = null
    var prettyName: String? = null
    var hits: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          query = this.stringAdapter.fromJson(reader)
          if (query == null) {
            throw Util.unexpectedNull("query", "query", reader)
          }
        }
        1 -> {
          fieldName = this.stringAdapter.fromJson(reader)
          if (fieldName == null) {
            throw Util.unexpectedNull("fieldName", "fieldName", reader)
          }
        }
        2 -> {
          prettyName = this.stringAdapter.fromJson(reader)
          if (prettyName == null) {
            throw Util.unexpectedNull("prettyName", "prettyName", reader)
          }
        }
        3 -> {
          hits = this.intAdapter.fromJson(reader)
          // A JSON null for hits is rejected in the same way as the string fields.
          if (hits == null) {
            throw Util.unexpectedNull("hits", "hits", reader)
          }
        }
        -1 -> {
          // Unrecognized keys are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are reported in declaration order, so an object containing only hits fails on
    // query first.
    if (query == null) {
      throw Util.missingProperty("query", "query", reader)
    }
    if (fieldName == null) {
      throw Util.missingProperty("fieldName", "fieldName", reader)
    }
    if (prettyName == null) {
      throw Util.missingProperty("prettyName", "prettyName", reader)
    }
    if (hits == null) {
      throw Util.missingProperty("hits", "hits", reader)
    }
    return SearchSuggestionResultJson(
        query = query,
        fieldName = fieldName,
        prettyName = prettyName,
        hits = hits
    )
  }

  override fun toJson(writer: JsonWriter, json: SearchSuggestionResultJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("query")
    this.stringAdapter.toJson(writer, json.query)
    writer.name("fieldName")
    this.stringAdapter.toJson(writer, json.fieldName)
    writer.name("prettyName")
    this.stringAdapter.toJson(writer, json.prettyName)
    writer.name("hits")
    this.intAdapter.toJson(writer, json.hits)
    writer.endObject()
  }
}

/*
 * Reads and writes AutoSuggestResponseJson as a JSON object with two required array keys. fromJson
 * hands each array to a list adapter built from its element type and rejects an explicit null at
 * once. After the object closes, it rejects any key that never appeared. toJson writes searches,
 * then collections.
 */
package nl.elviza.core.services.json.autosuggest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AutoSuggestResponseJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AutoSuggestResponseJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("searches", "collections")

  /**
   * The parameterized List type lets Moshi choose the element adapter for
   * SearchSuggestionResultJson, so each item is decoded by that type's own adapter.
   */
  private val listOfSearchSuggestionResultJsonAdapter: JsonAdapter<List<SearchSuggestionResultJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SearchSuggestionResultJson::class.java), emptySet(), "searches")

  private val listOfSetSuggestionResultJsonAdapter: JsonAdapter<List<SetSuggestionResultJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SetSuggestionResultJson::class.java), emptySet(), "collections")

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("AutoSuggestResponseJson").append(')')
  }

  override fun fromJson(reader: JsonReader): AutoSuggestResponseJson {
    var searches: List<SearchSuggestionResultJson>? = null
    var collections: List<SetSuggestionResultJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          searches = this.listOfSearchSuggestionResultJsonAdapter.fromJson(reader)
          // A literal null for searches fails here, before the object is finished, with an error
          // naming the field.
          if (searches == null) {
            throw Util.unexpectedNull("searches", "searches", reader)
          }
        }
        1 -> {
          collections = this.listOfSetSuggestionResultJsonAdapter.fromJson(reader)
          if (collections == null) {
            throw Util.unexpectedNull("collections", "collections", reader)
          }
        }
        -1 -> {
          // Keys other than searches and collections are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run only after endObject. A key absent from the object leaves its local null,
    // so {"searches": []} fails on collections.
    if (searches == null) {
      throw Util.missingProperty("searches", "searches", reader)
    }
    if (collections == null) {
      throw Util.missingProperty("collections", "collections", reader)
    }
    return AutoSuggestResponseJson(
        searches = searches,
        collections = collections
    )
  }

  override fun toJson(writer: JsonWriter, json: AutoSuggestResponseJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("searches")
    this.listOfSearchSuggestionResultJsonAdapter.toJson(writer, json.searches)
    writer.name("collections")
    this.listOfSetSuggestionResultJsonAdapter.toJson(writer, json.collections)
    writer.endObject()
  }
}

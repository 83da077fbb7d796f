/*
 * Reads and writes the top-level search response and hands the nested artObjects value to the
 * adapter Moshi resolves for SearchArtObjectsResponseResults. Other top-level keys are skipped.
 * artObjects must be present and non-null, or parsing fails.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchArtObjectsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchArtObjectsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("artObjects")

  private val searchArtObjectsResponseResultsAdapter: JsonAdapter<SearchArtObjectsResponseResults> =
      moshi.adapter(SearchArtObjectsResponseResults::class.java, emptySet(), "artObjects")

  override fun fromJson(reader: JsonReader): SearchArtObjectsResponse {
    var artObjects: SearchArtObjectsResponseResults? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for artObjects is rejected here, before the rest of the object is read.
        0 -> artObjects = searchArtObjectsResponseResultsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artObjects", "artObjects", reader)
        -1 -> {
          // The unmatched name is still pending after selectName, so it is skipped together with
          // its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only after the object closes, so a response without artObjects fails here.
    return SearchArtObjectsResponse(
        artObjects = artObjects ?: throw Util.missingProperty("artObjects", "artObjects", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SearchArtObjectsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artObjects")
    searchArtObjectsResponseResultsAdapter.toJson(writer, value_.artObjects)
    writer.endObject()
  }

  /**
   * 46 is the exact output length: 21 for the prefix, 24 for SearchArtObjectsResponse and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("SearchArtObjectsResponse").append(')')
  }
}

/*
 * Converts between JSON objects and PublicationNavigationJson, whose three properties are all
 * required strings. fromJson matches each key against the options table and reads its value
 * through one shared String adapter. Unknown keys are skipped along with their values. After
 * endObject it builds the object, and it throws if any property never appeared. toJson writes the
 * three properties in a fixed order, and the adapter keeps no per-call state beyond the lookup
 * table and delegate adapter.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PublicationNavigationJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublicationNavigationJson>() {
  /**
   * Positions in this table are the indices selectName returns, so their order must stay in step
   * with the branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mapGeoJson", "navigationNodes",
      "mapStyling")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mapGeoJson")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("PublicationNavigationJson").append(')') }

  override fun fromJson(reader: JsonReader): PublicationNavigationJson {
    var mapGeoJson: String? = null
    var navigationNodes: String? = null
    var mapStyling: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull, while an absent key fails later
        // with missingProperty; a repeated key simply overwrites the earlier value.
        0 -> mapGeoJson = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapGeoJson",
            "mapGeoJson", reader)
        1 -> navigationNodes = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("navigationNodes", "navigationNodes", reader)
        2 -> mapStyling = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapStyling",
            "mapStyling", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PublicationNavigationJson(
        mapGeoJson = mapGeoJson ?: throw Util.missingProperty("mapGeoJson", "mapGeoJson", reader),
        navigationNodes = navigationNodes ?: throw Util.missingProperty("navigationNodes",
            "navigationNodes", reader),
        mapStyling = mapStyling ?: throw Util.missingProperty("mapStyling", "mapStyling", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PublicationNavigationJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mapGeoJson")
    stringAdapter.toJson(writer, value.mapGeoJson)
    writer.name("navigationNodes")
    stringAdapter.toJson(writer, value.navigationNodes)
    writer.name("mapStyling")
    stringAdapter.toJson(writer, value.mapStyling)
    writer.endObject()
  }
}

/*
 * Reads and writes ForYouHomeJson as a JSON object through Moshi. Each of its three properties
 * goes to a child adapter that is built once in the constructor. Reading fills local variables as
 * names appear, in any order, and then builds the object. Writing emits all three names in a fixed
 * order.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.elviza.core.services.json.OfferJson

internal class ForYouHomeJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ForYouHomeJson>() {
  /**
   * selectName returns an index into this list, and the when branches in fromJson match on that
   * index, so changing the order of names here means changing the branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("curatedRoutes", "offer",
      "routeEditorBanner")

  private val curatedRoutesAdapter: JsonAdapter<List<TourPreviewJson>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TourPreviewJson::class.java),
      emptySet(), "curatedRoutes")

  private val offerAdapter: JsonAdapter<OfferJson?> = moshi.adapter(OfferJson::class.java,
      emptySet(), "offer")

  private val routeEditorBannerAdapter: JsonAdapter<InAppOfferJson?> =
      moshi.adapter(InAppOfferJson::class.java, emptySet(), "routeEditorBanner")

  public override fun fromJson(reader: JsonReader): ForYouHomeJson {
    // Every local starts null, so a key that is missing from the input, or given as JSON null,
    // leaves that property null; a repeated key overwrites the earlier value.
    var curatedRoutes: List<TourPreviewJson>? = null
    var offer: OfferJson? = null
    var routeEditorBanner: InAppOfferJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> curatedRoutes = curatedRoutesAdapter.fromJson(reader)
        1 -> offer = offerAdapter.fromJson(reader)
        2 -> routeEditorBanner = routeEditorBannerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects and arrays included, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ForYouHomeJson(
        curatedRoutes = curatedRoutes,
        offer = offer,
        routeEditorBanner = routeEditorBanner,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ForYouHomeJson?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("curatedRoutes")
    curatedRoutesAdapter.toJson(writer, value_.curatedRoutes)
    writer.name("offer")
    offerAdapter.toJson(writer, value_.offer)
    writer.name("routeEditorBanner")
    routeEditorBannerAdapter.toJson(writer, value_.routeEditorBanner)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ForYouHomeJson").append(')')
  }
}

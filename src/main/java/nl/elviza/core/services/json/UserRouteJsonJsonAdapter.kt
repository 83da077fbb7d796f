/*
 * Reads and writes UserRouteJson, whose ten keys are all optional. fromJson maps each key by its
 * index in options to one of six nested adapters, skips unknown keys, and leaves absent or null
 * keys null, so any object, even {}, is accepted. toJson writes all ten names in the options
 * order. All nested adapters come from the Moshi passed in and are created once, when the adapter
 * is built.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.elviza.core.services.json.foryou.InAppOfferJson

class UserRouteJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserRouteJson>() {
  /**
   * The position of each name must match the branch numbers in fromJson, from "id" at 0 to
   * "routeEditorBanner" at 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "author", "title", "subtitle",
      "description", "startImage", "images", "stops", "offer", "routeEditorBanner")

  /**
   * id, author, title, subtitle and description all share this one String adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableImageJsonAdapter: JsonAdapter<ImageJson?> =
      moshi.adapter(ImageJson::class.java, emptySet(), "startImage")

  /**
   * This adapter and the stops adapter are each built from a plain List parameterized type; the
   * Kotlin nullability of the elements is not passed to Moshi.
   */
  private val nullableListOfNullableImageJsonAdapter: JsonAdapter<List<ImageJson?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageJson::class.java),
          emptySet(), "images")

  private val nullableListOfStopItemJsonAdapter: JsonAdapter<List<StopItemJson>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StopItemJson::class.java),
          emptySet(), "stops")

  private val nullableOfferJsonAdapter: JsonAdapter<OfferJson?> =
      moshi.adapter(OfferJson::class.java, emptySet(), "offer")

  private val nullableInAppOfferJsonAdapter: JsonAdapter<InAppOfferJson?> =
      moshi.adapter(InAppOfferJson::class.java, emptySet(), "routeEditorBanner")

  override fun toString(): String = "GeneratedJsonAdapter(${"UserRouteJson"})"

  /**
   * Every local starts at null, so any key that never appears stays null in the result.
   */
  override fun fromJson(reader: JsonReader): UserRouteJson {
    var id: String? = null
    var author: String? = null
    var title: String? = null
    var subtitle: String? = null
    var description: String? = null
    var startImage: ImageJson? = null
    var images: List<ImageJson?>? = null
    var stops: List<StopItemJson>? = null
    var offer: OfferJson? = null
    var routeEditorBanner: InAppOfferJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is read twice, and the later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> author = nullableStringAdapter.fromJson(reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> subtitle = nullableStringAdapter.fromJson(reader)
        4 -> description = nullableStringAdapter.fromJson(reader)
        5 -> startImage = nullableImageJsonAdapter.fromJson(reader)
        6 -> images = nullableListOfNullableImageJsonAdapter.fromJson(reader)
        7 -> stops = nullableListOfStopItemJsonAdapter.fromJson(reader)
        8 -> offer = nullableOfferJsonAdapter.fromJson(reader)
        9 -> routeEditorBanner = nullableInAppOfferJsonAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is checked for presence before construction, unlike the required "stops" in
    // TourStopsJsonJsonAdapter.
    return UserRouteJson(
        id = id,
        author = author,
        title = title,
        subtitle = subtitle,
        description = description,
        startImage = startImage,
        images = images,
        stops = stops,
        offer = offer,
        routeEditorBanner = routeEditorBanner
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserRouteJson?) {
    // A null route is rejected here; wrapping the adapter with nullSafe is what lets null pass
    // through as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The names are written in the same order as options, whatever order the input had, and
    // unknown keys skipped while reading are not written back.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("author")
    nullableStringAdapter.toJson(writer, value_.author)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("startImage")
    nullableImageJsonAdapter.toJson(writer, value_.startImage)
    writer.name("images")
    nullableListOfNullableImageJsonAdapter.toJson(writer, value_.images)
    writer.name("stops")
    nullableListOfStopItemJsonAdapter.toJson(writer, value_.stops)
    writer.name("offer")
    nullableOfferJsonAdapter.toJson(writer, value_.offer)
    writer.name("routeEditorBanner")
    nullableInAppOfferJsonAdapter.toJson(writer, value_.routeEditorBanner)
    writer.endObject()
  }
}

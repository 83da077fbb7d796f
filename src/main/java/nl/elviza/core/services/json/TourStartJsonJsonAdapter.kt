/*
 * Converts TourStartJson to and from JSON objects through Moshi. fromJson matches each key against
 * a fixed name list by index, hands the value to the nested adapter for that field's type, skips
 * keys it does not know, and builds the object from whatever it saw. toJson writes all six names
 * in one fixed order. The three nested adapters are created once per instance from the given Moshi
 * and are shared by both directions.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TourStartJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TourStartJson>() {
  /**
   * The position of each name is the branch number in fromJson's when, so reordering this list
   * without renumbering those branches would put values into the wrong fields; for example "image"
   * is index 2 and goes to nullableImageJsonAdapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("subtitle", "description",
      "image", "buttonVisit", "buttonWayfinding", "fromAtriumInstructionOverride")

  /**
   * This single String adapter serves subtitle, description, buttonVisit and buttonWayfinding.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subtitle")

  private val nullableImageJsonAdapter: JsonAdapter<ImageJson?> =
      moshi.adapter(ImageJson::class.java, emptySet(), "image")

  private val nullableTourInstructionOverrideJsonAdapter: JsonAdapter<TourInstructionOverrideJson?>
      = moshi.adapter(TourInstructionOverrideJson::class.java, emptySet(),
          "fromAtriumInstructionOverride")

  override fun toString(): String = "GeneratedJsonAdapter(${"TourStartJson"})"

  override fun fromJson(reader: JsonReader): TourStartJson {
    var subtitle: String? = null
    var description: String? = null
    var image: ImageJson? = null
    var buttonVisit: String? = null
    var buttonWayfinding: String? = null
    var fromAtriumInstructionOverride: TourInstructionOverrideJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 when the name is not in the list.
      when (reader.selectName(options)) {
        0 -> subtitle = nullableStringAdapter.fromJson(reader)
        1 -> description = nullableStringAdapter.fromJson(reader)
        2 -> image = nullableImageJsonAdapter.fromJson(reader)
        3 -> buttonVisit = nullableStringAdapter.fromJson(reader)
        4 -> buttonWayfinding = nullableStringAdapter.fromJson(reader)
        5 -> fromAtriumInstructionOverride =
            nullableTourInstructionOverrideJsonAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so a missing key and an explicit null both leave the field null; an
    // input of {} yields an object with all six fields null.
    return TourStartJson(
        subtitle = subtitle,
        description = description,
        image = image,
        buttonVisit = buttonVisit,
        buttonWayfinding = buttonWayfinding,
        fromAtriumInstructionOverride = fromAtriumInstructionOverride
    )
  }

  override fun toJson(writer: JsonWriter, value_: TourStartJson?) {
    // The adapter is not null-safe itself, so a null value fails here instead of producing JSON
    // null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the options order no matter what order they were read in, and unknown
    // keys skipped by fromJson are not written back.
    writer.beginObject()
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("image")
    nullableImageJsonAdapter.toJson(writer, value_.image)
    writer.name("buttonVisit")
    nullableStringAdapter.toJson(writer, value_.buttonVisit)
    writer.name("buttonWayfinding")
    nullableStringAdapter.toJson(writer, value_.buttonWayfinding)
    writer.name("fromAtriumInstructionOverride")
    nullableTourInstructionOverrideJsonAdapter.toJson(writer,
        value_.fromAtriumInstructionOverride)
    writer.endObject()
  }
}

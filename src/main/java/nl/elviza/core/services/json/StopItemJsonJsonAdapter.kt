/*
 * Reads and writes StopItemJson as a flat JSON object with thirteen keys. fromJson matches each
 * name against the options table by position, stores the value in a local, and builds the data
 * class only after endObject. guid is enforced twice: once when it is present but null, and once
 * when it never appears. toJson writes the keys in the same fixed order. Nested ImageJson and
 * StopLayerJson lists go through adapters looked up from Moshi at construction.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class StopItemJsonJsonAdapter(moshi: Moshi) : JsonAdapter<StopItemJson>() {
  /**
   * The position of each name is the index selectName returns below, so inserting or reordering a
   * name means renumbering every branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("guid", "roomName", "roomId",
      "title", "includeInDiscoverMode", "mmtCode", "objectNumber", "image", "layers", "transcription",
      "labelText", "movinSpaceEntityName", "imageTranscription")

  /**
   * This lookup is the same as the one behind nullableStringAdapter, and only the declared type
   * differs, so fromJson checks guid for null itself.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "guid")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "roomName")

  /**
   * The boxed java.lang.Boolean type makes Moshi read JSON null as Kotlin null instead of failing
   * as it would for a primitive boolean.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "includeInDiscoverMode")

  private val nullableImageJsonAdapter: JsonAdapter<ImageJson?> = moshi.adapter(ImageJson::class.java,
      emptySet(), "image")

  private val nullableListOfStopLayerJsonAdapter: JsonAdapter<List<StopLayerJson>?> =
      moshi.adapter<List<StopLayerJson>>(Types.newParameterizedType(List::class.java,
      StopLayerJson::class.java), emptySet(), "layers")

  public override fun toString(): String = "GeneratedJsonAdapter(StopItemJson)"

  public override fun fromJson(reader: JsonReader): StopItemJson {
    // After the loop, a null local means either the key was missing or its value was JSON null;
    // the class accepts both for every field except guid.
    var guid: String? = null
    var roomName: String? = null
    var roomId: String? = null
    var title: String? = null
    var includeInDiscoverMode: Boolean? = null
    var mmtCode: String? = null
    var objectNumber: String? = null
    var image: ImageJson? = null
    var layers: List<StopLayerJson>? = null
    var transcription: String? = null
    var labelText: String? = null
    var movinSpaceEntityName: String? = null
    var imageTranscription: String? = null

    reader.beginObject()
    // A repeated key overwrites the earlier value, so two "title" entries leave the second one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Catches an explicit "guid": null at the moment it is read, before any later keys are
        // parsed.
        0 -> guid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("guid", "guid",
            reader)
        1 -> roomName = nullableStringAdapter.fromJson(reader)
        2 -> roomId = nullableStringAdapter.fromJson(reader)
        3 -> title = nullableStringAdapter.fromJson(reader)
        4 -> includeInDiscoverMode = nullableBooleanAdapter.fromJson(reader)
        5 -> mmtCode = nullableStringAdapter.fromJson(reader)
        6 -> objectNumber = nullableStringAdapter.fromJson(reader)
        7 -> image = nullableImageJsonAdapter.fromJson(reader)
        8 -> layers = nullableListOfStopLayerJsonAdapter.fromJson(reader)
        9 -> transcription = nullableStringAdapter.fromJson(reader)
        10 -> labelText = nullableStringAdapter.fromJson(reader)
        11 -> movinSpaceEntityName = nullableStringAdapter.fromJson(reader)
        12 -> imageTranscription = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StopItemJson(
        guid = guid ?: throw Util.missingProperty("guid", "guid", reader),
        roomName = roomName,
        roomId = roomId,
        title = title,
        includeInDiscoverMode = includeInDiscoverMode,
        mmtCode = mmtCode,
        objectNumber = objectNumber,
        image = image,
        layers = layers,
        transcription = transcription,
        labelText = labelText,
        movinSpaceEntityName = movinSpaceEntityName,
        imageTranscription = imageTranscription
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StopItemJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All thirteen names are written whatever their values. For input {"guid":"a"}, the output has
    // roomName and the rest as null entries, or leaves them out when the writer does not serialize
    // nulls.
    writer.beginObject()
    writer.name("guid")
    stringAdapter.toJson(writer, value_.guid)
    writer.name("roomName")
    nullableStringAdapter.toJson(writer, value_.roomName)
    writer.name("roomId")
    nullableStringAdapter.toJson(writer, value_.roomId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("includeInDiscoverMode")
    nullableBooleanAdapter.toJson(writer, value_.includeInDiscoverMode)
    writer.name("mmtCode")
    nullableStringAdapter.toJson(writer, value_.mmtCode)
    writer.name("objectNumber")
    nullableStringAdapter.toJson(writer, value_.objectNumber)
    writer.name("image")
    nullableImageJsonAdapter.toJson(writer, value_.image)
    writer.name("layers")
    nullableListOfStopLayerJsonAdapter.toJson(writer, value_.layers)
    writer.name("transcription")
    nullableStringAdapter.toJson(writer, value_.transcription)
    writer.name("labelText")
    nullableStringAdapter.toJson(writer, value_.labelText)
    writer.name("movinSpaceEntityName")
    nullableStringAdapter.toJson(writer, value_.movinSpaceEntityName)
    writer.name("imageTranscription")
    nullableStringAdapter.toJson(writer, value_.imageTranscription)
    writer.endObject()
  }
}

/*
 * Reads and writes PublicationToursJson, which has three required strings plus the optional forYou
 * and rooms. fromJson records each key's value, and for the two optional keys it clears a bit in
 * mask0 when the key is present. If both optional keys appeared, the primary constructor runs
 * directly. Otherwise the synthetic defaults constructor is looked up once by reflection, cached
 * in constructorRef, and given the mask so that absent properties take their declared defaults.
 * Missing required keys throw missingProperty on either path.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PublicationToursJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublicationToursJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("language", "stops", "tours",
      "forYou", "rooms")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "language")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "forYou")

  @Volatile
  private var constructorRef: Constructor<PublicationToursJson>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PublicationToursJson").append(')') }

  override fun fromJson(reader: JsonReader): PublicationToursJson {
    var language: String? = null
    var stops: String? = null
    var tours: String? = null
    var forYou: String? = null
    var rooms: String? = null
    // Starts with every bit set, and a set bit at a parameter's position tells the defaults
    // constructor to use that parameter's default; bits 3 and 4 belong to forYou and rooms.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
            "language", reader)
        1 -> stops = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stops", "stops",
            reader)
        2 -> tours = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tours", "tours",
            reader)
        3 -> {
          forYou = nullableStringAdapter.fromJson(reader)
          // Cleared even when the value is an explicit JSON null, so a present null is passed
          // through instead of the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          rooms = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when bits 3 and 4 are both cleared; with only forYou present, mask0 is
    // 0xfffffff7, so the reflective branch runs and rooms falls back to its default.
    if (mask0 == 0xffffffe7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PublicationToursJson(
          language = language ?: throw Util.missingProperty("language", "language", reader),
          stops = stops ?: throw Util.missingProperty("stops", "stops", reader),
          tours = tours ?: throw Util.missingProperty("tours", "tours", reader),
          forYou = forYou,
          rooms = rooms
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PublicationToursJson> = this.constructorRef ?:
          PublicationToursJson::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          language ?: throw Util.missingProperty("language", "language", reader),
          stops ?: throw Util.missingProperty("stops", "stops", reader),
          tours ?: throw Util.missingProperty("tours", "tours", reader),
          forYou,
          rooms,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PublicationToursJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("language")
    stringAdapter.toJson(writer, value.language)
    writer.name("stops")
    stringAdapter.toJson(writer, value.stops)
    writer.name("tours")
    stringAdapter.toJson(writer, value.tours)
    writer.name("forYou")
    nullableStringAdapter.toJson(writer, value.forYou)
    writer.name("rooms")
    nullableStringAdapter.toJson(writer, value.rooms)
    writer.endObject()
  }
}

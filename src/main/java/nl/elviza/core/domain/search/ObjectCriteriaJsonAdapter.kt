/*
 * Reads and writes ObjectCriteria as a JSON object holding one required boolean, onlyOnDisplay.
 * fromJson skips unknown keys and throws if the flag is null or absent, while toJson writes just
 * that one key.
 */
package nl.elviza.core.domain.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [ObjectCriteria]
 * with Moshi.
 */
public class ObjectCriteriaJsonAdapter(moshi: Moshi) : JsonAdapter<ObjectCriteria>() {
  private val options: JsonReader.Options = JsonReader.Options.of("onlyOnDisplay")

  /**
   * The primitive boolean class is used, and javaPrimitiveType is non-null for Boolean, so the !!
   * cannot throw.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "onlyOnDisplay")

  /**
   * Capacity 36 matches the result: 21 prefix characters, 14 for the name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ObjectCriteria").append(')') }

  public override fun fromJson(reader: JsonReader): ObjectCriteria {
    var onlyOnDisplay: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here instead of being stored.
          onlyOnDisplay = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("onlyOnDisplay", "onlyOnDisplay", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ObjectCriteria(
        onlyOnDisplay ?: throw Util.missingProperty("onlyOnDisplay",
      "onlyOnDisplay", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ObjectCriteria?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("onlyOnDisplay")
    booleanAdapter.toJson(writer, value_.onlyOnDisplay)
    writer.endObject()
  }
}

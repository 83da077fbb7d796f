/*
 * Reads and writes TourInstructionOverrideJson objects with Moshi. fromJson collects the three
 * keys in any order, skips unknown keys and builds the value after the object closes. Because
 * every field is nullable, an empty object {} yields a value with all three fields null. toJson
 * writes all three names in a fixed order and passes the waypoint list to a list adapter built for
 * TourWaypointJson.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class TourInstructionOverrideJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TourInstructionOverrideJson>() {
    /**
     * Index order here must match the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("waypoints", "text",
        "museumDeviceWayfinding")

    /**
     * Types.newParameterizedType builds the runtime type List<TourWaypointJson>, so Moshi can
     * choose an adapter for the list elements.
     */
    private val nullableListOfTourWaypointJsonAdapter: JsonAdapter<List<TourWaypointJson>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    TourWaypointJson::class.java), emptySet(), "waypoints")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * 49 is the exact length: 21 characters of prefix, 27 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("TourInstructionOverrideJson")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): TourInstructionOverrideJson {
        var waypoints: List<TourWaypointJson>? = null
        var text: String? = null
        var museumDeviceWayfinding: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> waypoints = nullableListOfTourWaypointJsonAdapter.fromJson(reader)
                1 -> text = nullableStringAdapter.fromJson(reader)
                2 -> museumDeviceWayfinding = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key and its whole value are both consumed, so the loop continues
                    // at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TourInstructionOverrideJson(
                waypoints = waypoints,
                text = text,
                museumDeviceWayfinding = museumDeviceWayfinding
        )
    }

    override fun toJson(writer: JsonWriter, value: TourInstructionOverrideJson?) {
        // Null values are refused; wrapping with nullSafe() is needed to write a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("waypoints")
        nullableListOfTourWaypointJsonAdapter.toJson(writer, value.waypoints)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("museumDeviceWayfinding")
        nullableStringAdapter.toJson(writer, value.museumDeviceWayfinding)
        writer.endObject()
    }
}

/*
 * Moshi adapter for AllRijksSectionsJson that maps the JSON name mteSections to the sectionsMap
 * property. Decoding hands the map's contents to a nested map adapter, ignores any other keys and
 * requires mteSections to be present and non-null; encoding writes the one field under its JSON
 * name.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AllRijksSectionsJsonJsonAdapter(moshi: Moshi) : JsonAdapter<AllRijksSectionsJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mteSections")

    /**
     * Built from a parameterized type, Map of String to List of String, because the class alone
     * would lose the generic arguments Moshi needs to decode keys and element lists.
     */
    private val mapOfStringListOfStringAdapter: JsonAdapter<Map<String, List<String>>> =
            moshi.adapter<Map<String, List<String>>>(
            Types.newParameterizedType(MutableMap::class.java, String::class.java,
                    Types.newParameterizedType(MutableList::class.java, String::class.java)),
            emptySet(), "sectionsMap")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AllRijksSectionsJson").append(')')
    }

    override fun fromJson(reader: JsonReader): AllRijksSectionsJson {
        var sectionsMap: Map<String, List<String>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sectionsMap = mapOfStringListOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sectionsMap", "mteSections", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AllRijksSectionsJson(
                sectionsMap = sectionsMap ?: throw Util.missingProperty("sectionsMap",
                        "mteSections", reader)
        )
    }

    override fun toJson(writer: JsonWriter, json: AllRijksSectionsJson?) {
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mteSections")
        mapOfStringListOfStringAdapter.toJson(writer, json.sectionsMap)
        writer.endObject()
    }
}

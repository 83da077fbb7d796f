/*
 * Converts FacetSearchDescriptor to and from a JSON object with Moshi, using nested adapters
 * fetched once from the Moshi instance. Reading matches each name against a fixed option list and
 * records in a bit mask which defaulted fields were seen. If all four defaulted fields were read,
 * the data class constructor is called directly. Otherwise the Kotlin defaults constructor is
 * found by reflection, cached and given the mask so it fills in what is missing. Writing always
 * emits all six fields.
 */
package nl.elviza.core.domain.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FacetSearchDescriptorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FacetSearchDescriptor>() {
    /**
     * Each name's position here is the index selectName returns, so reordering this list means
     * changing the when branches in fromJson to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("selectedFacets", "language", "searchTarget", "artObjectFields", "page", "pageSize")

    private val listOfSearchFacetFilterAdapter: JsonAdapter<List<SearchFacetFilter>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SearchFacetFilter::class.java),
            emptySet(),
            "selectedFacets"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "language")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "page")

    /**
     * Holds the defaults constructor after its first lookup. It is volatile so other threads see
     * it, and two threads racing only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FacetSearchDescriptor>? = null

    override fun fromJson(reader: JsonReader): FacetSearchDescriptor {
        var selectedFacets: List<SearchFacetFilter>? = null
        var language: String? = null
        var searchTarget: String? = null
        var artObjectFields: String? = null
        // page and pageSize start at 0 rather than at their defaults. When they are not read,
        // these placeholders are ignored because their mask bits stay set.
        var page: Int = 0
        var pageSize: Int = 0
        // Bits stay set for every defaulted parameter that was not read.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a non-null property is rejected here, while a property
                // that is absent is only reported after the loop by missingProperty.
                0 -> selectedFacets = listOfSearchFacetFilterAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "selectedFacets", "selectedFacets", reader
                )
                1 -> language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "language", "language", reader
                )
                2 -> {
                    searchTarget = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "searchTarget", "searchTarget", reader
                    )
                    // Bit n stands for the nth constructor parameter, so clearing 0x04 marks the
                    // third one, searchTarget, as supplied.
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    artObjectFields = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "artObjectFields", "artObjectFields", reader
                    )
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "pageSize", "pageSize", reader
                    )
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()

        // Clearing 0x04, 0x08, 0x10 and 0x20 (60 in all) from -1 leaves -61, so this holds only
        // when all four defaulted fields were read. For example, JSON with only page gives -1 and
        // not 0x10 = -17, which takes the reflective path.
        if (mask == -61) {
            // All parameters with defaults are present.
            return FacetSearchDescriptor(
                selectedFacets = selectedFacets
                    ?: throw Util.missingProperty("selectedFacets", "selectedFacets", reader),
                language = language ?: throw Util.missingProperty("language", "language", reader),
                searchTarget = searchTarget!!,
                artObjectFields = artObjectFields!!,
                page = page,
                pageSize = pageSize
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor = constructorRef ?: FacetSearchDescriptor::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                // Caching the constructor lets later calls skip the reflective lookup.
                constructorRef = this
            }

            // The defaults constructor takes the six values, then the mask, then a marker passed
            // as null. For each bit still set it uses the declared default instead of the value
            // passed, so pageSize becomes 50 when 0x20 is set. The required fields are still
            // checked before the call.
            return localConstructor.newInstance(
                selectedFacets
                    ?: throw Util.missingProperty("selectedFacets", "selectedFacets", reader),
                language ?: throw Util.missingProperty("language", "language", reader),
                searchTarget,
                artObjectFields,
                page,
                pageSize,
                mask,
                null
            )
        }
    }

    /**
     * Null is refused rather than written as JSON null, so callers that need nulls must wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: FacetSearchDescriptor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written each time, defaults included, in the same order as the options
        // list.
        writer.beginObject()
        writer.name("selectedFacets")
        listOfSearchFacetFilterAdapter.toJson(writer, value.selectedFacets)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("searchTarget")
        stringAdapter.toJson(writer, value.searchTarget)
        writer.name("artObjectFields")
        stringAdapter.toJson(writer, value.artObjectFields)
        writer.name("page")
        intAdapter.toJson(writer, value.page)
        writer.name("pageSize")
        intAdapter.toJson(writer, value.pageSize)
        writer.endObject()
    }

    /**
     * Only gives a readable label for debugging; the number is the builder's initial capacity.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("FacetSearchDescriptor").append(')')
    }
}

/*
 * Converts TourItemJson to and from JSON with Moshi's streaming reader and writer. Each property
 * type gets one delegate adapter, resolved once from the Moshi instance when this adapter is
 * built. fromJson reads the object key by key, matches each name against a fixed options table,
 * hands the value to the matching delegate and then builds the data class. toJson writes every
 * property in declaration order. Only guid is required.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.elviza.core.services.json.foryou.InAppOfferJson

@Suppress("PropertyName", "LocalVariableName", "DEPRECATION", "MagicNumber", "MemberVisibilityCanBePrivate", "MaxLineLength", "UNCHECKED_CAST", "ktlint:elviza:annotation")
internal class TourItemJsonJsonAdapter(moshi: Moshi) : JsonAdapter<TourItemJson>() {
    /**
     * A name's index in this table is its branch number in fromJson, so the two must stay in step:
     * 'guid' is 0 and 'routeEditorBanner' is 14.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("guid", "title", "author", "subtitle", "description", "allowDiscoverMode", "duration", "tourType", "images", "sections", "intro", "start", "outro", "offer", "routeEditorBanner")
    /**
     * This has the same String type as the nullable adapter below. The adapter does not enforce
     * guid's non-null rule; fromJson does.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "guid")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * javaObjectType requests the boxed Boolean, so a JSON null reads as null. A primitive boolean
     * adapter would fail on it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "allowDiscoverMode")
    /**
     * The property type allows null entries inside the list as well as a null list.
     */
    private val nullableListOfNullableImageJsonAdapter: JsonAdapter<List<ImageJson?>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ImageJson::class.java), emptySet(), "images")
    private val nullableListOfTourSectionJsonAdapter: JsonAdapter<List<TourSectionJson>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TourSectionJson::class.java), emptySet(), "sections")
    private val nullableTourIntroJsonAdapter: JsonAdapter<TourIntroJson?> = moshi.adapter(TourIntroJson::class.java, emptySet(), "intro")
    private val nullableTourStartJsonAdapter: JsonAdapter<TourStartJson?> = moshi.adapter(TourStartJson::class.java, emptySet(), "start")
    private val nullableTourOutroJsonAdapter: JsonAdapter<TourOutroJson?> = moshi.adapter(TourOutroJson::class.java, emptySet(), "outro")
    private val nullableOfferJsonAdapter: JsonAdapter<OfferJson?> = moshi.adapter(OfferJson::class.java, emptySet(), "offer")
    private val nullableInAppOfferJsonAdapter: JsonAdapter<InAppOfferJson?> = moshi.adapter(InAppOfferJson::class.java, emptySet(), "routeEditorBanner")

    /**
     * The capacity 34 is the exact length of "GeneratedJsonAdapter(TourItemJson)": 21 + 12 + 1
     * characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TourItemJson").append(')')
    }

    /**
     * Keys may come in any order. A key that appears twice keeps its last value, because each
     * branch only reassigns its local.
     */
    override fun fromJson(reader: JsonReader): TourItemJson {
        // Each local starts as null, so a missing key leaves its property null. Only guid is
        // checked after the loop.
        var guid: String? = null
        var title: String? = null
        var author: String? = null
        var subtitle: String? = null
        var description: String? = null
        var allowDiscoverMode: Boolean? = null
        var duration: String? = null
        var tourType: String? = null
        var images: List<ImageJson?>? = null
        var sections: List<TourSectionJson>? = null
        var intro: TourIntroJson? = null
        var start: TourStartJson? = null
        var outro: TourOutroJson? = null
        var offer: OfferJson? = null
        var routeEditorBanner: InAppOfferJson? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A guid that is present but null fails here with unexpectedNull, before the rest
                // of the object is read.
                0 -> guid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("guid", "guid", reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> author = nullableStringAdapter.fromJson(reader)
                3 -> subtitle = nullableStringAdapter.fromJson(reader)
                4 -> description = nullableStringAdapter.fromJson(reader)
                5 -> allowDiscoverMode = nullableBooleanAdapter.fromJson(reader)
                6 -> duration = nullableStringAdapter.fromJson(reader)
                7 -> tourType = nullableStringAdapter.fromJson(reader)
                8 -> images = nullableListOfNullableImageJsonAdapter.fromJson(reader)
                9 -> sections = nullableListOfTourSectionJsonAdapter.fromJson(reader)
                10 -> intro = nullableTourIntroJsonAdapter.fromJson(reader)
                11 -> start = nullableTourStartJsonAdapter.fromJson(reader)
                12 -> outro = nullableTourOutroJsonAdapter.fromJson(reader)
                13 -> offer = nullableOfferJsonAdapter.fromJson(reader)
                14 -> routeEditorBanner = nullableInAppOfferJsonAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A guid that never appeared is caught only here, after endObject, and raises
        // missingProperty. For example, {"title":"x"} fails, while {"guid":"a"} gives an item with
        // every other field null.
        return TourItemJson(
            guid = guid ?: throw Util.missingProperty("guid", "guid", reader),
            title = title,
            author = author,
            subtitle = subtitle,
            description = description,
            allowDiscoverMode = allowDiscoverMode,
            duration = duration,
            tourType = tourType,
            images = images,
            sections = sections,
            intro = intro,
            start = start,
            outro = outro,
            offer = offer,
            routeEditorBanner = routeEditorBanner
        )
    }

    /**
     * Writes all fifteen names in declaration order, each followed by its delegate's output. For a
     * null property the nullable delegate writes a JSON null, which JsonWriter drops along with
     * the name unless serializeNulls is on.
     */
    override fun toJson(writer: JsonWriter, value: TourItemJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("guid")
        stringAdapter.toJson(writer, value.guid)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value.author)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("allowDiscoverMode")
        nullableBooleanAdapter.toJson(writer, value.allowDiscoverMode)
        writer.name("duration")
        nullableStringAdapter.toJson(writer, value.duration)
        writer.name("tourType")
        nullableStringAdapter.toJson(writer, value.tourType)
        writer.name("images")
        nullableListOfNullableImageJsonAdapter.toJson(writer, value.images)
        writer.name("sections")
        nullableListOfTourSectionJsonAdapter.toJson(writer, value.sections)
        writer.name("intro")
        nullableTourIntroJsonAdapter.toJson(writer, value.intro)
        writer.name("start")
        nullableTourStartJsonAdapter.toJson(writer, value.start)
        writer.name("outro")
        nullableTourOutroJsonAdapter.toJson(writer, value.outro)
        writer.name("offer")
        nullableOfferJsonAdapter.toJson(writer, value.offer)
        writer.name("routeEditorBanner")
        nullableInAppOfferJsonAdapter.toJson(writer, value.routeEditorBanner)
        writer.endObject()
    }
}

/*
 * Reads and writes PublicationJson for Moshi, passing each field to an adapter fetched once from
 * the Moshi instance given at construction. fromJson collects values into locals, rejects nulls
 * and absences for the required fields, and tracks in mask whether navigation appeared. If it did,
 * the data class constructor is called directly; otherwise a reflective constructor that takes the
 * mask is looked up once, cached in constructorRef, and lets navigation fall back to its declared
 * default. toJson writes every key, the nullable ones included.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PublicationJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublicationJson>() {

    /**
     * The order fixes the indices handled in fromJson; deprecationWarning and deprecationError are
     * the JSON names of the two message lists.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("assets", "publishedOn", "publicationId",
            "deprecationWarning", "deprecationError", "tours", "navigation")

    private val publicationAssetsJsonAdapter: JsonAdapter<PublicationAssetsJson> =
        moshi.adapter(PublicationAssetsJson::class.java, emptySet(), "assets")

    /**
     * Shared by publishedOn and publicationId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "publishedOn")

    /**
     * Serves both deprecation lists, which may be null or absent without error.
     */
    private val nullableListOfDeprecationMessageAdapter: JsonAdapter<List<DeprecationMessage>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            DeprecationMessage::class.java), emptySet(), "deprecationWarningMessages")

    private val listOfPublicationToursJsonAdapter: JsonAdapter<List<PublicationToursJson>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            PublicationToursJson::class.java), emptySet(), "tours")

    private val nullablePublicationNavigationJsonAdapter:
            JsonAdapter<PublicationNavigationJson?> =
        moshi.adapter(PublicationNavigationJson::class.java, emptySet(), "navigation")

    /**
     * Volatile so a constructor stored by one thread is seen by others; concurrent first calls may
     * each look it up and store an equal value.
     */
    @Volatile
    private var constructorRef: Constructor<PublicationJson>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PublicationJson").append(')')
    }

    override fun fromJson(reader: JsonReader): PublicationJson {
        var assets: PublicationAssetsJson? = null
        var publishedOn: String? = null
        var publicationId: String? = null
        var deprecationWarningMessages: List<DeprecationMessage>? = null
        var deprecationErrorMessages: List<DeprecationMessage>? = null
        var tours: List<PublicationToursJson>? = null
        var navigation: PublicationNavigationJson? = null
        // All 32 bits start set; only bit 6, for navigation's default, is ever cleared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields reject an explicit JSON null at once; absence is checked only
                // after endObject.
                0 -> assets = publicationAssetsJsonAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("assets", "assets", reader)
                1 -> publishedOn = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("publishedOn", "publishedOn", reader)
                2 -> publicationId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("publicationId", "publicationId",
                        reader)
                // No null check here: a null or missing list stays null.
                3 -> deprecationWarningMessages =
                    nullableListOfDeprecationMessageAdapter.fromJson(reader)
                4 -> deprecationErrorMessages =
                    nullableListOfDeprecationMessageAdapter.fromJson(reader)
                5 -> tours = listOfPublicationToursJsonAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tours", "tours", reader)
                6 -> {
                    navigation = nullablePublicationNavigationJsonAdapter.fromJson(reader)
                    // Clearing bit 6 tells the constructor that navigation was given and its default must not be used.
                    mask = mask and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Skips the name and its whole value so unknown keys don't stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when the navigation key was read, even with a JSON null value: -1 with bit 6
        // cleared equals 0xffffffbf.
        if (mask == 0xffffffbf.toInt()) {
            return PublicationJson(
                assets = assets ?: throw Util.missingProperty("assets", "assets", reader),
                publishedOn = publishedOn ?: throw Util.missingProperty("publishedOn",
                    "publishedOn", reader),
                publicationId = publicationId ?: throw Util.missingProperty("publicationId",
                    "publicationId", reader),
                deprecationWarningMessages = deprecationWarningMessages,
                deprecationErrorMessages = deprecationErrorMessages,
                tours = tours ?: throw Util.missingProperty("tours", "tours", reader),
                navigation = navigation
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructorRef = this.constructorRef
            if (localConstructorRef == null) {
                // Matches the data class parameters in order, then the Int mask and the marker
                // type that select the default-filling constructor.
                val paramTypes: Array<Class<*>> = arrayOf(PublicationAssetsJson::class.java,
                    String::class.java, String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    PublicationNavigationJson::class.java,
                    Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER!!)
                // Reflection is paid once; later calls reuse the cached constructor.
                localConstructorRef = PublicationJson::class.java.getDeclaredConstructor(*paramTypes)
                this.constructorRef = localConstructorRef
            }
            // Passing the unchanged mask of -1 makes the constructor use navigation's default,
            // which is null; the trailing null fills the marker slot.
            return localConstructorRef.newInstance(
                assets ?: throw Util.missingProperty("assets", "assets", reader),
                publishedOn ?: throw Util.missingProperty("publishedOn", "publishedOn", reader),
                publicationId ?: throw Util.missingProperty("publicationId", "publicationId",
                    reader),
                deprecationWarningMessages,
                deprecationErrorMessages,
                tours ?: throw Util.missingProperty("tours", "tours", reader),
                navigation,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, json: PublicationJson?) {
        // Null input is rejected rather than written as JSON null.
        if (json == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assets")
        publicationAssetsJsonAdapter.toJson(writer, json.assets)
        writer.name("publishedOn")
        stringAdapter.toJson(writer, json.publishedOn)
        writer.name("publicationId")
        stringAdapter.toJson(writer, json.publicationId)
        // Writes under the JSON names, not the Kotlin property names, so fromJson can read the
        // output back.
        writer.name("deprecationWarning")
        nullableListOfDeprecationMessageAdapter.toJson(writer, json.deprecationWarningMessages)
        writer.name("deprecationError")
        nullableListOfDeprecationMessageAdapter.toJson(writer, json.deprecationErrorMessages)
        writer.name("tours")
        listOfPublicationToursJsonAdapter.toJson(writer, json.tours)
        writer.name("navigation")
        nullablePublicationNavigationJsonAdapter.toJson(writer, json.navigation)
        writer.endObject()
    }
}

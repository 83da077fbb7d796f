/*
 * Models a publication and answers per-language lookups over its deprecation messages and tours.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

@JsonClass(generateAdapter = true)
data class PublicationJson(
    val assets: PublicationAssetsJson,
    val publishedOn: String,
    val publicationId: String,
    @Json(name = "deprecationWarning") val deprecationWarningMessages: List<DeprecationMessage>?,
    @Json(name = "deprecationError") val deprecationErrorMessages: List<DeprecationMessage>?,
    val tours: List<PublicationToursJson>,
    val navigation: PublicationNavigationJson? = null
) {

    fun getMessageForLanguage(
        messages: List<DeprecationMessage>,
        language: String
    ): DeprecationMessage? {
        // An exact language match wins, then English; for example, entries for nl and en asked for
        // de give the en one, and an empty list gives null.
        return messages.find { it.language == language } ?: messages.find { it.language == Locale.ENGLISH.language }
    }

    /**
     * Looks only at the first tour whose language matches; when no tour matches, the result is
     * false.
     */
    fun isForYouAvailable(language: String): Boolean =
        this.tours.find { it.language == language }?.forYou != null

    fun getRoomsUrl(language: String): String? =
        this.tours.find { it.language == language }?.rooms

}

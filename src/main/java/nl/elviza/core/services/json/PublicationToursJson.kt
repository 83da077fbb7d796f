/*
 * Carries language, stops and tours as required strings, with forYou and rooms defaulting to null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublicationToursJson(
    val language: String,
    val stops: String,
    val tours: String,
    val forYou: String? = null,
    val rooms: String? = null
)

/*
 * Pairs a language with its message text, mapped to JSON by Moshi.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeprecationMessage(
    val language: String,
    val message: String
)

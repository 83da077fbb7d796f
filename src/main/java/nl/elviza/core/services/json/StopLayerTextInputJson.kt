/*
 * Holds the labels and messages of a text input layer; every text may be null, but maxChars is
 * required.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StopLayerTextInputJson(
        val label: String?,
        val subtitle: String?,
        val hint: String?,
        val sendButton: String?,
        val errorMessage: String?,
        val successMessage: String?,
        val maxChars: Int
)

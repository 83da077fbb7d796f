/*
 * Chooses a stop's description from JSON. A non-empty transcription, flagged as HTML, wins over a
 * non-empty label, flagged as plain text. With neither, fromJson returns null.
 */
package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.StopItemJson

sealed class ContentDescription(
    val text: String,
    val isHtml: Boolean,
) : Serializable {
    companion object {
        fun fromJson(json: StopItemJson): ContentDescription? {
            return if (!json.transcription.isNullOrEmpty()) {
                Transcription(text = json.transcription)
            } else if (!json.labelText.isNullOrEmpty()) {
                Label(text = json.labelText)
            } else {
                null
            }
        }
    }

    class Transcription(text: String) : ContentDescription(text = text, isHtml = true)

    class Label(text: String) : ContentDescription(text = text, isHtml = false)
}

/*
 * Holds the optional texts and character limit of a stop layer's text input, copied field by field
 * from JSON.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.StopLayerTextInputJson

data class StopLayerTextInput(
    private val title: String?,
    private val subtitle: String?,
    private val hint: String?,
    private val sendButton: String?,
    private val errorMessage: String?,
    private val successMessage: String?,
    private val maxChars: Int?
) : Serializable {

    companion object {
        fun fromJson(json: StopLayerTextInputJson): StopLayerTextInput {
            // No field is required, so this never fails to build; the title is taken from the JSON
            // label field.
            return StopLayerTextInput(
                title = json.label,
                subtitle = json.subtitle,
                hint = json.hint,
                sendButton = json.sendButton,
                errorMessage = json.errorMessage,
                successMessage = json.successMessage,
                maxChars = json.maxChars
            )
        }
    }
}

/*
 * Converts a JSON stop layer into a serializable domain layer, optionally with media and text
 * input.
 */
package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.StopLayerJson

data class StopLayer(
    val layerType: StopLayerType,
    val media: StopLayerMedia?,
    val textInput: StopLayerTextInput?
) : Serializable {
    companion object {
        fun fromJson(json: StopLayerJson): StopLayer? {
            // When StopLayerType.fromString yields null, the whole layer is discarded, and
            // Stop.fromJson then skips it.
            val layerType = StopLayerType.fromString(json.layerType) ?: return null

            return StopLayer(
                layerType = layerType,
                media = json.media?.let { StopLayerMedia.fromJson(it) },
                textInput = json.textInput?.let { StopLayerTextInput.fromJson(it) }
            )
        }
    }
}

/*
 * Holds one stop layer: layerType is required, while media and textInput may be null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StopLayerJson(
    val layerType: String,
    val media: StopLayerMediaJson?,
    val textInput: StopLayerTextInputJson?,
)

/*
 * Maps the exact, case-sensitive strings "media" and "textinput" to layer kinds; any other string
 * gives null.
 */
package nl.elviza.core.domain

enum class StopLayerType {
    MediaLayer,
    TextInputLayer;

    companion object {
        fun fromString(layerType: String): StopLayerType? = when (layerType) {
            "media" -> MediaLayer
            "textinput" -> TextInputLayer
            else -> null
        }
    }
}

/*
 * Models an image-less preview by its fallback color alone, which drives equality and hashing;
 * unparseable color strings become gray.
 */
package nl.elviza.core.domain

import android.graphics.Color
import java.io.Serializable

import nl.elviza.core.services.json.ArtObjectPreviewJson

class NoImagePreview(val fallbackColor: Int) : Serializable {

    override fun equals(other: Any?) = other === this || other is NoImagePreview
            && fallbackColor == other.fallbackColor

    override fun hashCode() = fallbackColor

    override fun toString() = "NoImagePreview(fallbackColor=$fallbackColor)"

    companion object {
        fun fromJson(json: ArtObjectPreviewJson): NoImagePreview? {
            // Gives null, not a gray preview, when the JSON has no fallback color at all.
            return json.fallbackColor?.let { NoImagePreview(fallbackColor = parseColor(it)) }
        }
    }
}

/**
 * Never throws: a color that can't be parsed falls back to gray.
 */
private fun parseColor(str: String): Int = try {
    Color.parseColor(str)
} catch (e: Exception) {
    Color.GRAY
}

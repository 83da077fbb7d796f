/*
 * Converts route-editor art-object JSON into a serializable artwork. Entries with no object number
 * or no classic image are dropped, and each drop is logged at debug level when a Tolbaaken logger
 * is set. Instances compare by value, and hasAudio is true for a non-blank mmtCode.
 */
package nl.elviza.core.domain

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import java.io.Serializable

import nl.elviza.core.services.json.ImageJson
import nl.elviza.core.services.json.RouteEditorArtObjectJson

class RouteEditorArtwork(
    val title: String?,
    val mmtCode: String?,
    val objectNumber: String,
    val image: Preview?,
    val spaceTitle: String?,
) : Serializable {
    val hasAudio: Boolean get() = !mmtCode.isNullOrBlank()

    companion object {
        fun fromJson(json: RouteEditorArtObjectJson): RouteEditorArtwork? {
            // Returns null; the message is logged only when Tolbaaken.logger is non-null.
            if (json.objectNumber == null) return null.also {
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Received RouteEditorArtObjectJson without objectNumber. Filtering it out. JSON $json.", null, TolbaakenLogLevel.Debug)
                }
            }
            // Offsets arrive as percentages and are rescaled to fractions before
            // ClassicImagePreview.fromJson reads them, so 25 becomes 0.25. A missing image, or any
            // image that is not classic, becomes null and ends the conversion.
            val imageJson = json.image.let {
                if (it !is ImageJson.ClassicImageJson) null
                else it.copy(
                    offsetPercentageX = it.offsetPercentageX?.toDouble()?.div(100),
                    offsetPercentageY = it.offsetPercentageY?.toDouble()?.div(100)
                )
            } ?: return null.also {
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Received RouteEditorArtObjectJson without image, objectNumber ${json.objectNumber}. Filtering it out.", null, TolbaakenLogLevel.Debug)
                }
            }
            // objectNumber is known to be non-null here from the first check, but image can still
            // be null if ClassicImagePreview.fromJson rejects the adjusted JSON.
            return RouteEditorArtwork(
                title = json.title,
                mmtCode = json.mmtCode,
                objectNumber = json.objectNumber,
                image = ClassicImagePreview.fromJson(imageJson)?.let { Preview.ClassicImage(it) },
                spaceTitle = json.spaceTitle,
            )
        }
    }

    override fun toString(): String {
        return "RouteEditorArtwork(title=$title, mmtCode=$mmtCode, objectNumber=$objectNumber, image=$image, spaceTitle=$spaceTitle)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteEditorArtwork) return false

        if (title != other.title) return false
        if (mmtCode != other.mmtCode) return false
        if (objectNumber != other.objectNumber) return false
        if (image != other.image) return false
        if (spaceTitle != other.spaceTitle) return false

        return true
    }

    /**
     * Hashes the same fields as equals, in its order; objectNumber is hashed directly since it
     * cannot be null.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (mmtCode?.hashCode() ?: 0)
        result = 31 * result + objectNumber.hashCode()
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (spaceTitle?.hashCode() ?: 0)
        return result
    }
}

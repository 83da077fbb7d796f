/*
 * Copies a TourIntroJson field for field into a serializable intro.
 */
package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.TourIntroJson

data class TourIntro(
    val mmtCode: String?,
    val title: String?,
    val shortTitle: String?,
    val description: String?,
    val image: Preview?,
    val audioUrl: String?,
    val videoUrl: String?,
    val transcription: String?
) : Serializable {
    companion object {
        internal fun fromJson(json: TourIntroJson) = with(json) {
            // Only the image is parsed; the other fields are copied unchanged, so their nulls pass
            // through.
            TourIntro(mmtCode, title, shortTitle, description, image.parseImage(), audioUrl, videoUrl, transcription)
        }
    }
}

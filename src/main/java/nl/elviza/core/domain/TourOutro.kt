/*
 * Mirrors TourIntro: copies TourOutroJson fields unchanged and parses only the image.
 */
package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.TourOutroJson

data class TourOutro(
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
        /**
         * Unlike TourIntro.fromJson this is public, not internal, so code outside the module can
         * call it.
         */
        fun fromJson(json: TourOutroJson) = with(json) {
            TourOutro(mmtCode, title, shortTitle, description, image.parseImage(), audioUrl, videoUrl, transcription)
        }
    }
}

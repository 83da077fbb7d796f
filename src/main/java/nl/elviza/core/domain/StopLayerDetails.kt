/*
 * Maps JSON layer details into a serializable domain object.
 */
package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.StopLayerDetailsJson

data class StopLayerDetails(
    val image: String?,
    val thumbnail: Preview?,
    val title: String?,
    val speaker: String?,
    val description: String?
) : Serializable {

    companion object {
        /**
         * Only the thumbnail is transformed, through parseImage. The image, title, speaker and
         * description are copied as given, nulls included.
         */
        fun fromJson(json: StopLayerDetailsJson) = StopLayerDetails(
            image = json.image,
            thumbnail = json.thumbnail.parseImage(),
            title = json.title,
            speaker = json.speaker,
            description = json.description
        )
    }
}

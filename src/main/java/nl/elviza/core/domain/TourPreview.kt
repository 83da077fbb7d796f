/*
 * Builds a serializable tour preview from JSON; every field except id is optional and has a
 * default.
 */
package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.foryou.TourPreviewJson

data class TourPreview(
    val id: String,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val images: List<Preview> = emptyList(),
    val startImage: Preview? = null,
    val author: String? = null
) : Serializable {
    companion object {
        internal fun fromJson(json: TourPreviewJson) = with(json) {
            // A null image list becomes empty, images whose parseImage gives null are dropped, and
            // the start image may stay null.
            TourPreview(id, title, subtitle, description, images.orEmpty().mapNotNull { it.parseImage() }, startImage.parseImage(), author)
        }
    }
}

/*
 * Maps an art object JSON record to a serializable Artwork, renaming credit and room to creditLine
 * and roomNumber. Optional text fields stay null when absent.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.ArtObjectJson

data class Artwork(
    val preview: Preview,
    val objectNumber: String,
    val title: String,
    val shortCaption: String? = null,
    val fullTitleWithMakers: String? = null,
    val physicalFeatures: String? = null,
    val description: String? = null,
    val creditLine: String? = null,
    val roomNumber: String? = null,
    val websiteUrl: String? = null
) : Serializable {
    companion object {
        fun fromJson(json: ArtObjectJson): Artwork? {
            // If Preview.fromJson gives null, the inner return null exits fromJson before the
            // constructor runs, so no Artwork is built without a preview.
            return Artwork(
                Preview.fromJson(json.preview) ?: return null,
                json.objectNumber,
                json.title,
                json.shortCaption,
                json.fullTitleWithMakers,
                json.physicalFeatures,
                json.description,
                json.credit,
                json.room,
                json.websiteUrl
            )
        }
    }
}

package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.ArtSetJson

data class ArtSet(
    val id: String,
    val name: String,
    val description: String?,
    val author: ArtSetAuthor,
    val artworks: List<Artwork>
) : Serializable {
    companion object {
        /**
         * Null when the author can't be read; artworks that fail to parse are left out.
         */
        fun fromJson(json: ArtSetJson): ArtSet? {
            return ArtSet(
            id = json.setIdentifier,
            name = json.title,
            description = json.description,
            author = ArtSetAuthor.fromJson(json.author) ?: return null,
            artworks = json.artObjects.mapNotNull { Artwork.fromJson(it) }
            )
        }
    }
}

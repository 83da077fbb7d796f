/*
 * Turns a JSON route editor section into a titled list of domain artworks.
 */
package nl.elviza.core.domain

import nl.elviza.core.services.json.RouteEditorSectionJson

data class RouteEditorSection(
    val title: String,
    val artworks: List<RouteEditorArtwork>
) {
    companion object {
        /**
         * Any artObjects entry for which RouteEditorArtwork.fromJson returns null is dropped, so
         * artworks can be shorter than the JSON list.
         */
        fun fromJson(json: RouteEditorSectionJson) = RouteEditorSection(
            title = json.title,
            artworks = json.artObjects.mapNotNull { RouteEditorArtwork.fromJson(it) }
        )
    }
}

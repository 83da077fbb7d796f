/*
 * Converts a RouteEditorFilterJson into a domain filter by copying its key and title unchanged.
 */
package nl.elviza.core.domain

import nl.elviza.core.services.json.RouteEditorFilterJson

data class RouteEditorFilter(
    val key: String,
    val title: String
) {
    companion object {
        fun fromJson(json: RouteEditorFilterJson) = RouteEditorFilter(
            key = json.key,
            title = json.title
        )
    }
}

/*
 * Builds route editor filter data from its JSON form and converts each nested section into the
 * domain model.
 */
package nl.elviza.core.domain

import nl.elviza.core.services.json.RouteEditorFilterDataJson

data class RouteEditorFilterData(
    val key: String,
    val title: String,
    val sections: List<RouteEditorSection>
) {
    companion object {
        /**
         * Sections keep their JSON order, and RouteEditorSection.fromJson maps each one's artworks
         * in turn.
         */
        fun fromJson(json: RouteEditorFilterDataJson) = RouteEditorFilterData(
            key = json.key,
            title = json.title,
            sections = json.sections.map { RouteEditorSection.fromJson(it) }
        )
    }
}

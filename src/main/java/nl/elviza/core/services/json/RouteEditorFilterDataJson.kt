/*
 * Requires key, title and sections; its adapter rejects JSON lacking any of them.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RouteEditorFilterDataJson(
    val key: String,
    val title: String,
    val sections: List<RouteEditorSectionJson>
)

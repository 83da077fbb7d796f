/*
 * Holds a required list of route-editor filters under the name filters.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RouteEditorFiltersJson(
    val filters: List<RouteEditorFilterJson>
)

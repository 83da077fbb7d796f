/*
 * Holds one titled section and its required list of art objects.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RouteEditorSectionJson(
    val title: String,
    val artObjects: List<RouteEditorArtObjectJson>
)

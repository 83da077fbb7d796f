/*
 * Holds one route-editor filter, made of a required key and display title.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RouteEditorFilterJson(
    val key: String,
    val title: String
)

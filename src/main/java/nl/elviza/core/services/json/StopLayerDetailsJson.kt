/*
 * Holds layer details; all fields are nullable, so {} parses to all nulls.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StopLayerDetailsJson(
    val image: String?,
    val thumbnail: ImageJson?,
    val title: String?,
    val speaker: String?,
    val description: String?,
)

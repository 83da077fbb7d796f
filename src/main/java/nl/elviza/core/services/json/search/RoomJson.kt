/*
 * Describes a room by five strings, all required and non-null when parsed.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomJson(
    val wing: String,
    val section: String,
    val hallCode: String,
    val hallName: String,
    val movinSpaceEntityName: String
)

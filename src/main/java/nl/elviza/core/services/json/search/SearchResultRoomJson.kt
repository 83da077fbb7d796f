/*
 * Holds six required string fields that locate a room in a search result, for Moshi to decode.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchResultRoomJson(
    val wing: String,
    val section: String,
    val roomCode: String,
    val roomName: String,
    val roomId: String,
    val navigationRoomCode: String,
)

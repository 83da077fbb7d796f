/*
 * Maps a nullable room JSON record to a Room and passes null through unchanged, storing the JSON
 * hall name as name.
 */
package nl.elviza.core.data.tour.search

import nl.elviza.core.services.json.search.RoomJson

data class Room(
    val hallCode: String,
    val name: String,
    val spaceName: String) {

    companion object {
        fun fromJson(json: RoomJson?): Room? {
            return if (json != null) Room(json.hallCode, json.hallName, json.movinSpaceEntityName) else null
        }
    }
}

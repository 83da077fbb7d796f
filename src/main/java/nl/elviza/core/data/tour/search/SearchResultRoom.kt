/*
 * Converts a search room JSON into the domain room, wrapping its id in RoomId.
 */
package nl.elviza.core.data.tour.search

import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.core.services.json.search.SearchResultRoomJson

data class SearchResultRoom(val roomCode: String, val name: String, val navigationRoomCode: String, val roomId: RoomId) {
    companion object {
        /**
         * A null json gives null, so a search that returns no rooms yields no room.
         */
        fun fromJson(json: SearchResultRoomJson?): SearchResultRoom? {
            return json?.let { SearchResultRoom(it.roomCode, it.roomName, it.navigationRoomCode, RoomId(it.roomId)) }
        }
    }
}

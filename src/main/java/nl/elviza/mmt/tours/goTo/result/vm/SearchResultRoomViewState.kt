/*
 * Builds a room row for search results, taking its title from the room name and its marker from
 * RoomMarker.fromRoom.
 */
package nl.elviza.mmt.tours.goTo.result.vm

import nl.elviza.core.data.tour.search.SearchResultRoom

/**
 * searchQuery is private but still counts in equals and hashCode, so one room under two queries
 * gives unequal states.
 */
data class SearchResultRoomViewState(
    private val searchQuery: String,
    val roomMarker: RoomMarker,
    val title: String,
    val description: String,
    val room: SearchResultRoom
) : SearchResultItemViewState() {
    companion object {
        fun fromRoom(
            searchQuery: String,
            room: SearchResultRoom,
            description: String,
        ): SearchResultRoomViewState {
            return SearchResultRoomViewState(
                searchQuery = searchQuery,
                roomMarker = RoomMarker.fromRoom(room),
                title = room.name,
                description = description,
                room = room
            )
        }
    }
}

/*
 * Chooses a room's marker for search results: a title carrying its number, or a generic marker.
 */
package nl.elviza.mmt.tours.goTo.result.vm

import nl.elviza.core.data.tour.search.SearchResultRoom

sealed class RoomMarker {
    object GenericMarker : RoomMarker()

    data class Title(val roomNumber: String) : RoomMarker()

    companion object {
        fun fromRoom(room: SearchResultRoom): RoomMarker {
            // Case is ignored, so codes "a12" and "A12" match.
            if (room.roomCode.equals(room.navigationRoomCode, true)) {
                return Title(room.navigationRoomCode)
            }
            return GenericMarker
        }
    }
}

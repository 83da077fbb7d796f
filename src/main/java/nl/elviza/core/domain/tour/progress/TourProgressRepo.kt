package nl.elviza.core.domain.tour.progress

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

import nl.elviza.core.domain.tour.maps.RoomId

/**
 * Repo remembering visited rooms, this is in memory.
 */
class TourProgressRepo {

    private val visitedRooms = MutableStateFlow<Set<RoomId>>(emptySet())

    //Visited rooms, ordered..
    fun getVisitedRoomsFlow(): Flow<Set<RoomId>> = visitedRooms

    fun setVisitedRooms(id: RoomId) {
        // Replaces the set with a new one; an id already present yields an equal set, which the
        // StateFlow does not re-emit.
        visitedRooms.value = visitedRooms.value + id
    }

    //Clear all stored visited rooms
    fun clearVisitedRooms() {
        visitedRooms.value = emptySet()
    }
}

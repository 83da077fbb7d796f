/*
 * Marks one room as visited by adding its id to the repository's set.
 */
package nl.elviza.core.domain.tour.progress

import nl.elviza.core.domain.tour.maps.RoomId

class SetVisitedRoomUseCase(
    private val visitedRoomsRepo: TourProgressRepo
) {

    operator fun invoke(id: RoomId) {
        visitedRoomsRepo.setVisitedRooms(id)
    }
}

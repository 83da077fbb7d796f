/*
 * Forwards a request to empty the visited-room set to the shared progress repository.
 */
package nl.elviza.core.domain.tour.progress

class ClearVisitedRoomsUseCase(
    private val visitedRoomsRepo: TourProgressRepo
) {

    operator fun invoke() {
        visitedRoomsRepo.clearVisitedRooms()
    }
}

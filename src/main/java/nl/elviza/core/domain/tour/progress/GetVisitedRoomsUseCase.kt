/*
 * Exposes the repository's visited-room stream, so callers observe every updated set of visited
 * rooms.
 */
package nl.elviza.core.domain.tour.progress

import kotlinx.coroutines.flow.Flow

import nl.elviza.core.domain.tour.maps.RoomId

/**
 * Get visited rooms as a [Flow]
 */
class GetVisitedRoomsUseCase(
    private val tourProgressRepo: TourProgressRepo
) {
    
    operator fun invoke(): Flow<Set<RoomId>> {
        return tourProgressRepo.getVisitedRoomsFlow()
    }
}

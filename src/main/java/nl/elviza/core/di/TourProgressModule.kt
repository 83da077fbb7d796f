/*
 * Supplies three separate use cases for visited rooms, to get them, to set one and to clear them,
 * each as a read-only property.
 */
package nl.elviza.core.di

import nl.elviza.core.domain.tour.progress.ClearVisitedRoomsUseCase
import nl.elviza.core.domain.tour.progress.GetVisitedRoomsUseCase
import nl.elviza.core.domain.tour.progress.SetVisitedRoomUseCase

interface TourProgressModule {
    val getVisitedRoomsUseCase: GetVisitedRoomsUseCase

    val setVisitedRoomUseCase: SetVisitedRoomUseCase

    val clearVisitedRoomsUseCase: ClearVisitedRoomsUseCase
}

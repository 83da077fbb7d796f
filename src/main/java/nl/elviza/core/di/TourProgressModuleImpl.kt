/*
 * Provides three visited-room use cases that all wrap one lazily created TourProgressRepo, so
 * reads, writes and clears act on the same repo instance.
 */
package nl.elviza.core.di

import nl.elviza.core.domain.tour.progress.ClearVisitedRoomsUseCase
import nl.elviza.core.domain.tour.progress.GetVisitedRoomsUseCase
import nl.elviza.core.domain.tour.progress.SetVisitedRoomUseCase
import nl.elviza.core.domain.tour.progress.TourProgressRepo

class TourProgressModuleImpl : TourProgressModule {

    override val getVisitedRoomsUseCase: GetVisitedRoomsUseCase by lazy {
        GetVisitedRoomsUseCase(tourProgressRepo = tourProgressRepo)
    }

    override val setVisitedRoomUseCase: SetVisitedRoomUseCase by lazy {
        SetVisitedRoomUseCase(visitedRoomsRepo = tourProgressRepo)
    }

    override val clearVisitedRoomsUseCase: ClearVisitedRoomsUseCase by lazy {
        ClearVisitedRoomsUseCase(visitedRoomsRepo = tourProgressRepo)
    }

    /**
     * It is declared below the use cases yet usable from them, because each lazy value runs on
     * first access rather than in declaration order.
     */
    private val tourProgressRepo: TourProgressRepo by lazy {
        TourProgressRepo()
    }
}

/*
 * Supplies the tour search use cases and the remote TourSearchRepo as read-only properties.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.search.TourSearchRepo
import nl.elviza.core.domain.tour.search.TourSearchUseCases

interface TourSearchModule {
    val tourSearchUseCases: TourSearchUseCases

    val remoteTourSearchRepo: TourSearchRepo
}

/*
 * Defines the one-off events that the tour container view model sends to its fragment.
 */
package nl.elviza.mmt.tours.details.container

import nl.elviza.core.domain.Tour

sealed class TourContainerViewEvent {
    class TourLoadingError(private val tourId: String, val throwable: Throwable) : TourContainerViewEvent()
    class NavigateToTourStart(val tour: Tour) : TourContainerViewEvent()
}

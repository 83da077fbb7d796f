/*
 * Events sent from the tour start screen: start a tour from its details with an optional start
 * item, or open a map.
 */
package nl.elviza.mmt.tours.details.start

import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.mmt.tours.details.TourDetails

sealed class TourStartViewEvent {
    class StartTour(val tourDetails: TourDetails, val startItem: TourStartItem?) : TourStartViewEvent()
    class NavigateToMap(val openMapParams: OpenMapParams) : TourStartViewEvent()
}

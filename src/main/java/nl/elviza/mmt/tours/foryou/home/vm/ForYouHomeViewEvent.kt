/*
 * Navigation requests from the For You home screen: to the route editor by number, route start by
 * Tour or by string id, the tour overview, or a map with given parameters.
 */
package nl.elviza.mmt.tours.foryou.home.vm

import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.tour.maps.OpenMapParams

sealed class ForYouHomeViewEvent {
    data class NavigateToRouteEditor(val routeIdNumber: Int) : ForYouHomeViewEvent()
    data class NavigateToRouteStart(val tour: Tour) : ForYouHomeViewEvent()
    object NavigateToTourOverview : ForYouHomeViewEvent()
    data class NavigateToRouteStartWithId(val tourId: String) : ForYouHomeViewEvent()
    data class NavigateToMap(val openMapParams: OpenMapParams) : ForYouHomeViewEvent()
}

/*
 * Declares the route view's events; OpenRoute carries the parameters for opening a map.
 */
package nl.elviza.mmt.tours.browser.common.spaces

import nl.elviza.core.domain.tour.maps.OpenMapParams

sealed class RouteToTargetViewEvent {
    data class OpenRoute(val openMapParams: OpenMapParams) : RouteToTargetViewEvent()
}

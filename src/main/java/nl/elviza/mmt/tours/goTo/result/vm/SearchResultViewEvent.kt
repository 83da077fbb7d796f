/*
 * Actions raised from search results: open a map route with given parameters, or show one stop
 * standalone.
 */
package nl.elviza.mmt.tours.goTo.result.vm

import nl.elviza.core.domain.Stop
import nl.elviza.core.domain.tour.maps.OpenMapParams

sealed class SearchResultViewEvent {
    data class OpenRoute(val openMapParams: OpenMapParams) : SearchResultViewEvent()

    data class NavigateToStandaloneStopScreen(val stop: Stop) : SearchResultViewEvent()
}

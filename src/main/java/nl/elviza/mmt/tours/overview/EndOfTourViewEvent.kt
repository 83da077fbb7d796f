package nl.elviza.mmt.tours.overview

import nl.elviza.core.domain.tour.maps.OpenMapParams

/**
 * Sealed, so the when in EndOfTourFragment.onViewEvent can cover every subtype without an else
 * branch.
 */
sealed class EndOfTourViewEvent {
    /**
     * To navigate to the route editor.
     */
    data class NavigateToRouteEditor(
        val routeIdNumber: Int,
    ) : EndOfTourViewEvent()

    /**
     * To navigate to the Map
     */
    data class NavigateToMap(val openMapParams: OpenMapParams) : EndOfTourViewEvent()
}

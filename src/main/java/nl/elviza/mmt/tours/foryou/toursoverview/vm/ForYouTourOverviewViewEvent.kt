/*
 * One-shot events from the tour overview, carrying the tour id for navigation.
 */
package nl.elviza.mmt.tours.foryou.toursoverview.vm

sealed class ForYouTourOverviewViewEvent {
    data class NavigateToRouteStartWithId(val tourId: String) : ForYouTourOverviewViewEvent()
}

/*
 * Navigation events that FindYourRouteViewModel sends to its screen through viewEvents.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.vm

sealed class FindYourRouteViewEvent {
    object NavigateBack : FindYourRouteViewEvent()

    data class NavigateToRouteStart(
        val tourId: String
    ) : FindYourRouteViewEvent()
}

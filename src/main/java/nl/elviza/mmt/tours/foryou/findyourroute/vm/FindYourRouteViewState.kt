/*
 * States the find-your-route screen can be in: loading, a loaded item list with an optional
 * position to scroll to, or an error.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.vm

sealed class FindYourRouteViewState {

    object Loading : FindYourRouteViewState()

    data class Success(
        val itemsList: List<FindYourRouteListItem>,
        val scrollToItem: Int?
    ) : FindYourRouteViewState()

    data class Error(val throwable: Throwable) : FindYourRouteViewState()

}

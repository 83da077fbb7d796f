/*
 * Models the saved routes list as loaded items, loading items or an error carrying its failure.
 */
package nl.elviza.mmt.tours.foryou.home.vm

sealed class SavedRoutesViewState {
    data class Success(val items: List<SavedRouteItemViewState.Success>) : SavedRoutesViewState()

    /** Placeholders, one per route id being loaded. */
    data class Loading(val items: List<SavedRouteItemViewState.Loading>) : SavedRoutesViewState()

    data class Error(val throwable: Throwable) : SavedRoutesViewState()
}

/*
 * Load status of the tour start screen: loading, built item list, or failure.
 */
package nl.elviza.mmt.tours.details.start

sealed class TourStartViewState {
    object Loading : TourStartViewState()
    class Success(val tourStartItems: List<TourStartItem>) : TourStartViewState()
    class Error(val error: Throwable) : TourStartViewState()
}

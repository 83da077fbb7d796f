package nl.elviza.mmt.tours.details.container

/** The tour container can either be loading or not*/
sealed class TourContainerViewState {

    /**
     * NotLoading covers both success and failure; the outcome itself arrives as an event.
     */
    object Loading : TourContainerViewState()
    object NotLoading : TourContainerViewState()
}

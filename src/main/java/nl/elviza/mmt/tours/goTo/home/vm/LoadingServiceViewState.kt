/*
 * A two-state flag telling a view whether a service is loading.
 */
package nl.elviza.mmt.tours.goTo.home.vm

sealed class LoadingServiceViewState {

    object Loading : LoadingServiceViewState()

    object NotLoading : LoadingServiceViewState()

}

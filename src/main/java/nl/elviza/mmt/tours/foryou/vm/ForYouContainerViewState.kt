/*
 * Progress of a route fetch: Loading, then Done.
 */
package nl.elviza.mmt.tours.foryou.vm

sealed class ForYouContainerViewState {
    object Loading : ForYouContainerViewState()
    object Done : ForYouContainerViewState()
}

/*
 * Chooses what fills a tour page's main area: a list of action buttons, or media.
 */
package nl.elviza.mmt.tours.browser.viewdata

sealed class TourPageMainContentViewState {
    data class ActionButtons(
        val actionButtons: List<TourStopActionButtonSpec>
    ) : TourPageMainContentViewState()

    data object Media : TourPageMainContentViewState()
}

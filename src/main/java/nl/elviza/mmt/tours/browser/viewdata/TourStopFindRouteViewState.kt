/*
 * Holds an optional title, a required show-route button text and an optional dismiss text, with
 * one fixed, fully filled sample instance in the companion object.
 */
package nl.elviza.mmt.tours.browser.viewdata

data class TourStopFindRouteViewState(
    val title: String?,
    val showRouteButtonText: String,
    val dismissButtonText: String?,
) {
    companion object {

        val previewDummy = TourStopFindRouteViewState(
            "Walk to the Gallery of Honour",
            "Show Route",
            "Skip route, play audio",
        )
    }
}

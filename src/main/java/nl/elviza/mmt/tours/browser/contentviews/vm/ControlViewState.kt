/*
 * Describes which controls a tour browser page shows, as one of three states, each fixing whether
 * layers may show and whether the dark overlay is drawn.
 */
package nl.elviza.mmt.tours.browser.contentviews.vm

import androidx.annotation.DrawableRes

sealed class ControlViewState(
    val mayShowLayers: Boolean,
    val showDarkOverlay: Boolean) {

    object Empty : ControlViewState(
        mayShowLayers = false,
        showDarkOverlay = true
    )

    data class ArtworkDetails(
        val showPrimaryButton: Boolean,
        val primaryButtonText: String,
        val showMapButton: Boolean,
        val mapButtonText: String
    ) : ControlViewState(
        mayShowLayers = true,
        showDarkOverlay = false
    )

    data class FindRoute(
        val mapSpaceName: String,
        val mapButtonText: String,
        val showSkipRouteButton: Boolean,
        val skipRouteButtonText: String,
        @DrawableRes val skipRouteIconRes: Int
    ) : ControlViewState(
        mayShowLayers = false,
        showDarkOverlay = true
    )

    /**
     * Computed once from the runtime subtype; for Empty both this and the next flag are false.
     */
    val showFindRouteControls: Boolean = this is FindRoute

    val showArtworkDetailControls: Boolean = this is ArtworkDetails
}

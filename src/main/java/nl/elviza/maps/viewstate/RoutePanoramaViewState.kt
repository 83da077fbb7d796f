/*
 * Holds the current and next Micrio identifiers and the panorama URL, all required.
 */
package nl.elviza.maps.viewstate

data class RoutePanoramaViewState (
    val currentMicrioId: String,
    val nextMicrioId: String,
    val micrioPanoramaUrl: String
)

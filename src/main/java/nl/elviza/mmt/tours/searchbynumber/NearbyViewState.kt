/*
 * Two states for the view: stops paired with their MapSpace, or Empty carrying nothing.
 */
package nl.elviza.mmt.tours.searchbynumber

import nl.q42.movin_manager.MapSpace
import nl.elviza.core.domain.Stop

sealed class NearbyViewState {

    data class Stops(val stops: List<Stop>, val space: MapSpace) : NearbyViewState()
    object Empty : NearbyViewState()
}

/*
 * State holding the accessible-route preference and a tour labels map.
 */
package nl.elviza.maps.viewstate

data class WayfindingPreferencesViewState(
    val requireAccessibleRoute: Boolean,
    val tourLabels: HashMap<*, *>
)

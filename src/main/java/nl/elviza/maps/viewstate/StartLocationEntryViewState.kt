/*
 * Screen state for entering a start location: the typed text, a not-found flag, a tour labels map
 * and a one-shot shake event.
 */
package nl.elviza.maps.viewstate

import de.palm.composestateevents.StateEvent
import de.palm.composestateevents.consumed

data class StartLocationEntryViewState(
    val tourLabels: HashMap<*, *>,
    val locationTextFieldValue: String = "",
    val showNotFoundError: Boolean = false,
    /** consumed by default, so initialisation doesn't trigger */
    val shakeTextFieldEvent: StateEvent = consumed
)

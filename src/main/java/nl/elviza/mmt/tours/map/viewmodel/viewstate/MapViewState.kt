package nl.elviza.mmt.tours.map.viewmodel.viewstate

import nl.q42.movin_manager.MapMarker
import nl.q42.movin_manager.MapSpace
import nl.elviza.mmt.tours.map.HighlightMapMarkersViewState

/**
 * Holds the state the map screen renders: the user's room, highlighted markers, focus floor,
 * target room on the current floor, and room labels. targetRoomFocusItem is private, so only this
 * class can read it.
 */
data class MapViewState(
    val userRoom: MapSpace?,

    val highlightedMarker: HighlightMapMarkersViewState?,

    /**
     * The floor to focus on
     */
    val focusOnFloor: Double,

    val targetRoomOnCurrentFloor: MapSpace?,

    private val targetRoomFocusItem: MapSpace?,

    val labelsForAllRoomsOnCurrentFloor: List<MapMarker.SpaceLabel>
)

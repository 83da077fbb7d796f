/*
 * Models the points of an indoor navigation graph: NavNode carries outgoing links and route flags,
 * POI is a plain target, and both sit in a room on a floor.
 */
package nl.elviza.core.domain.tour.maps

import com.google.android.gms.maps.model.LatLng

sealed class NavigationNode(private val isEntranceHallStart: Boolean) {

    abstract val id: NodeId
    abstract val position: LatLng
    /**
     * POI always reports false here; NavNode overrides it with its own constructor value, which is
     * the same value it passes up.
     */
    open val isEntranceHallStartNode: Boolean
        get() = isEntranceHallStart
    abstract val room: NavigationRoom

    data class NavNode(
        val links: List<NavigationLink>,
        val micrioId: String?,
        override val id: NodeId,
        override val position: LatLng,
        override val room: NavigationRoom,
        override val isEntranceHallStartNode: Boolean,
        val skippableInstruction: Boolean
    ) : NavigationNode(isEntranceHallStartNode)

    data class POI(
        override val id: NodeId,
        override val position: LatLng,
        override val room: NavigationRoom
    ) : NavigationNode(false)

    /**
     * Lazy because the subclass sets room only after this class initialises; an eager read would
     * see it unset.
     */
    val floorNr by lazy { room.floorNr }
}

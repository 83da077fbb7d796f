package unnamed

import nl.elviza.core.domain.tour.maps.NavigationNode

/**
 * Data holding a route and its instruction nodes.
 *
 * Furthermore, the [startFloor] and the set of [allFloors] over which the navigation spans are
 * derived from the route.
 */
class RouteResult(val route: List<NavigationNode>, val instructionNodes: List<NavigationNode>) {
    /**
     * first() throws on an empty route, and this runs at construction, so every RouteResult must
     * hold at least one node.
     */
    val startFloor = route.first().room.floorNr
    val allFloors = route.map { x -> x.room.floorNr }.toSet()

    /**
     * The floor fields are left out because they follow from route.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteResult) return false

        if (route != other.route) return false
        if (instructionNodes != other.instructionNodes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = route.hashCode()
        result = 31 * result + instructionNodes.hashCode()
        return result
    }

    override fun toString(): String {
        return "RouteResult(route=$route, instructionNodes=$instructionNodes)"
    }


}

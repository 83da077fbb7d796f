/*
 * Converts navigation node DTOs into domain NavNode values. Each link becomes a NavigationLink
 * starting at the owning node, and the position list becomes a LatLng.
 */
package nl.elviza.core.data.tour.maps

import com.google.android.gms.maps.model.LatLng
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import nl.elviza.core.domain.tour.maps.NavigationLink
import nl.elviza.core.domain.tour.maps.NavigationNode
import nl.elviza.core.domain.tour.maps.NavigationRoom
import nl.elviza.core.domain.tour.maps.NodeId
import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.core.services.json.maps.AccessibilityDTO
import nl.elviza.core.services.json.maps.LinkDTO
import nl.elviza.core.services.json.maps.NavigationNodeDTO

fun NavigationNodeDTO.toNavigationNode(): NavigationNode {
    val nodeId = NodeId(id)
    // Links receive this node's id as their from value, since the link DTO only names the target
    // node.
    return NavigationNode.NavNode(
        links = links.map { link -> link.toLink(nodeId) },
        micrioId = micrioId,
        id = nodeId,
        position = position.toLatLng(),
        room = NavigationRoom(RoomId(roomId), floor),
        isEntranceHallStartNode = isEntranceHallStartNode,
        skippableInstruction = skippableInstruction,
    )
}

// The position is given as [longitude, latitude].
private fun List<Number>.toLatLng(): LatLng {
    // A position without exactly two entries does not throw; it is logged and mapped to
    // LatLng(0.0, 0.0), so such a node ends up at that coordinate.
    if (size != 2) {
        val error = IllegalArgumentException("Expected a list of size 2, got $this")
        val logger = Tolbaaken.logger
        // Logging happens only when a Tolbaaken logger is installed; without one the fallback is
        // silent.
        if (logger != null) {
            Tolbaaken.log(
                logger,
                null,
                "Could not parse Navigation Node DTO position $this",
                error,
                TolbaakenLogLevel.Error
            )
        }
        return LatLng(0.0, 0.0)
    }
    // Entries are swapped into latitude, longitude order: [4.9, 52.4] gives LatLng(52.4, 4.9).
    return LatLng(get(1).toDouble(), get(0).toDouble())
}

private fun LinkDTO.toLink(fromId: NodeId): NavigationLink = NavigationLink(
    from = fromId,
    to = NodeId(toId),
    cost = cost,
    accessibility = accessibility ?: AccessibilityDTO.Flat,
    toMicrioId = toMicrioId
)

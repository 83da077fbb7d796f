/*
 * Finds a route through a graph of navigation nodes and points of interest with A*, returning node
 * ids in order from start to end. calculateRoute first converts every input node into a
 * PathfinderNode. Each POI is wired to its nearest NavNode in the same room in both directions,
 * and links whose accessibility is not allowed are dropped. The search then runs on that list.
 * Errors in conversion or search are logged and turn into an empty route.
 */
package nl.elviza.wayfinding.presentation

import com.google.maps.android.SphericalUtil
import com.q42.tolbaaken.Tolbaaken
import java.util.PriorityQueue
import nl.elviza.core.domain.tour.maps.NavigationLink
import nl.elviza.core.domain.tour.maps.NavigationNode
import nl.elviza.core.domain.tour.maps.NodeId
import nl.elviza.core.services.json.maps.AccessibilityDTO
import nl.elviza.wayfinding.domain.PathfinderNode

object PathFinder {
    /**
     * Calculate the route between two nodes, using the A* algorithm
     */
    fun calculateRoute(
        start: NavigationNode,
        end: NavigationNode,
        allNodes: Collection<NavigationNode>,
        allowedAccessibility: Set<AccessibilityDTO>
    ): List<NodeId> {
        return try {
            // Conversion is redone on every call, so allowedAccessibility applies per request; a
            // POI in a room without NavNodes throws here and ends in the catch below.
            val pathfinderNodes = allNodes.mapToPathfinderNodes(allowedAccessibility)

            val startPathfinderNode = pathfinderNodes.find { it.id == start.id }
                ?: throw IllegalArgumentException("Start node not found in the list of nodes.")

            val endPathfinderNode = pathfinderNodes.find { it.id == end.id }
                ?: throw IllegalArgumentException("End node not found in the list of nodes.")

            calculateRouteWithNodes(
                start = startPathfinderNode,
                end = endPathfinderNode,
                allNodes = pathfinderNodes
            )
        } catch (e: Exception) {
            Tolbaaken.e("Error calculating route", e)
            listOf() // don't crash on pathfinding errors, return an empty route instead
        }
    }

    private fun calculateRouteWithNodes(
        start: PathfinderNode,
        end: PathfinderNode,
        allNodes: List<PathfinderNode>
    ): List<NodeId> {
        // Same start and end gives a one-element route, unlike the empty list returned when no
        // route exists.
        if (start.id == end.id) {
            return listOf(start.id)
        }

        // Priority queue for open set
        val openSet = PriorityQueue<NodeWrapper>()
        val closedSet = mutableSetOf<NodeId>()

        // Maps for tracking
        val cameFrom = mutableMapOf<NodeId, NodeId>()
        // Ids never scored read as positive infinity through getValue, so the first path found to
        // any neighbour always beats it.
        val gScore = mutableMapOf<NodeId, Double>().withDefault { Double.POSITIVE_INFINITY }
        val fScore = mutableMapOf<NodeId, Double>().withDefault { Double.POSITIVE_INFINITY }

        // Initialize start node
        gScore[start.id] = 0.0
        fScore[start.id] = heuristic(start, end)
        openSet.offer(NodeWrapper(start.id, fScore[start.id]!!))

        while (openSet.isNotEmpty()) {
            // Takes the entry with the lowest fScore; the same id can sit in the queue several
            // times, once per improvement of its gScore.
            val currentWrapped = openSet.poll()!!
            val currentId = currentWrapped.nodeId
            val current = allNodes.find { it.id == currentId }!!

            Tolbaaken.d("CURRENT $currentId with fScore ${fScore[currentId]}")

            // The goal is tested when polled rather than when first reached, so a cheaper path
            // found meanwhile can still replace its predecessor.
            if (currentId == end.id) {
                return reconstructPath(cameFrom, currentId, allNodes).map { it.id }
            }

            closedSet.add(currentId)

            for (edge in current.links) {
                val neighborId = edge.to
                if (neighborId in closedSet) continue

                val distance = SphericalUtil.computeDistanceBetween(current.position, allNodes.find { it.id == neighborId }!!.position)
                    .coerceAtLeast(0.0)
                // Edge weight is the spherical distance in metres times cost divided by 5.0: a 20
                // m link with cost 1 adds 4, with cost 10 adds 40.
                val tentativeGScore = gScore[currentId]!! + (distance * (edge.cost / 5.0))

                // Only a strictly cheaper path updates cameFrom and requeues the neighbour; on a
                // tie the earlier predecessor is kept.
                if (tentativeGScore < gScore.getValue(neighborId)) {
                    cameFrom[neighborId] = currentId
                    gScore[neighborId] = tentativeGScore
                    val neighbor = allNodes.find { it.id == neighborId }
                    if (neighbor == null) {
                        Tolbaaken.e("Neighbor $neighborId not found in ${allNodes}")
                        continue
                    }
                    fScore[neighborId] = tentativeGScore + heuristic(neighbor, end)
                    Tolbaaken.d("ADD OPEN Neighbor $neighborId with fScore ${fScore[neighborId]}")
                    openSet.offer(NodeWrapper(neighborId, fScore[neighborId]!!))
                }
            }
        }

        return emptyList() // No path found
    }

    // Reconstruct path from end node back to start
    private fun reconstructPath(
        cameFrom: Map<NodeId, NodeId>,
        currentId: NodeId,
        allNodes: List<PathfinderNode>
    ): List<PathfinderNode> {
        // Walks cameFrom back from the goal, inserting each predecessor at the front, and stops at
        // the start, which has no entry; cameFrom {C→B, B→A} from C gives [A, B, C].
        var currentId1 = currentId
        val path = mutableListOf(allNodes.find { it.id == currentId }!!)

        while (cameFrom.containsKey(currentId1)) {
            currentId1 = cameFrom[currentId1]!!
            path.add(0, allNodes.find { it.id == currentId1 }!!)
        }

        return path
    }

    // Heuristic function: straight-line distance between the two nodes
    internal fun heuristic(node1: PathfinderNode, node2: PathfinderNode): Double {
        val distance = SphericalUtil.computeDistanceBetween(node1.position, node2.position)
        // Zero or negative distances are clamped to 0.0 so the estimate never subtracts from
        // fScore.
        if (distance <= 0.0) return 0.0
        return distance
    }

    // Wrapper for PriorityQueue
    private data class NodeWrapper(val nodeId: NodeId, val fScore: Double) : Comparable<NodeWrapper> {
        /**
         * Orders by fScore alone, so entries with equal fScore leave the queue in no fixed order.
         */
        override fun compareTo(other: NodeWrapper): Int {
            return fScore.compareTo(other.fScore)
        }
    }

    // Convert a list of NavigationNodes to a list of PathfinderNodes
    private fun Collection<NavigationNode>.mapToPathfinderNodes(
        allowedAccessibility: Set<AccessibilityDTO>
    ): List<PathfinderNode> {
        // Collects reversed POI links, which are later appended to the node named in their from
        // field, the nearest NavNode; if that id is not in the map, compute leaves it absent. The
        // last step keeps only links whose accessibility is in the allowed set, so an empty set
        // removes every link.
        val childLinks = mutableListOf<NavigationLink>()
        // associate keys by id; if two input nodes share an id, the later one replaces the
        // earlier.
        val pathfinderNodes =
            this
                // first, map all nodes to pathfinder nodes
                .associate {
                    val pf = when (it) {
                        is NavigationNode.NavNode -> PathfinderNode(it.id, it.position, it.links)
                        is NavigationNode.POI -> {
                            // The POI itself only links outward, so the reversed copies gathered
                            // here supply the NavNode-to-POI direction.
                            val pf = it.toPathfinderNode(this)
                            // store the reversed links of this poi
                            childLinks.addAll(
                                pf.links.map { link ->
                                    link.copy(from = link.to, to = link.from)
                                }
                            )
                            pf
                        }
                    }

                    it.id to pf
                }.toMutableMap()

        // second, copy all childlinks to their respective parents
        childLinks.forEach { link ->
            pathfinderNodes.compute(link.from) { _, v -> v?.copy(links = v.links + link) }
        }

        // third, drop all links whose accessibility is not allowed
        return pathfinderNodes.entries.map { entry ->
            entry.value.let { it.copy(links = it.links.filter { accessibility -> accessibility.accessibility in allowedAccessibility }) }
        }
    }

    private fun NavigationNode.POI.toPathfinderNode(allNodes: Collection<NavigationNode>): PathfinderNode {
        // Each POI gets exactly one outgoing link, flat with cost 1, so it keeps that link after
        // filtering only when Flat is allowed.
        return PathfinderNode(
            this.id,
            this.position,
            listOf(
                NavigationLink(
                    from = this.id,
                    to = allNodes.findNearestNavNodeInSameRoom(this).id,
                    cost = 1,
                    accessibility = AccessibilityDTO.Flat
                )
            )
        )
    }

    private fun Collection<NavigationNode>.findNearestNavNodeInSameRoom(poi: NavigationNode.POI): NavigationNode.NavNode {
        // Nearest is by straight-line distance among NavNodes whose room id matches the POI's; no
        // match throws IllegalArgumentException via require.
        val sameRoom = this.filterIsInstance<NavigationNode.NavNode>().filter { it.room.id == poi.room.id }

        if (sameRoom.isEmpty()) {
            require(false) { "No navnodes found in room ${poi.room.id}. Cannot find nearest navnode for POI ${poi.id.value}" }
        }

        return sameRoom.minByOrNull { SphericalUtil.computeDistanceBetween(it.position, poi.position) }
            ?: error("No nearest navnode found for POI ${poi.id.value}")
    }
}

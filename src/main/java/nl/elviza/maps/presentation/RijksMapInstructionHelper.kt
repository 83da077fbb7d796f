/*
 * Builds the wayfinding data for a map screen. It turns a path from PathFinder into a node route,
 * picks the nodes where instruction pages begin, and derives each page's map line, camera
 * position, text and panorama pair. calculateRouteSync produces a RouteResult holding both the
 * full route and its instructionNodes. The page functions index instructionNodes by pageIdx and
 * treat page i as the part of the route from instruction node i to instruction node i + 1. They
 * find those nodes in route with indexOf, so every instruction node must also be an element of
 * route. nodesWithNextLinks is shared by several functions to find the link each NavNode takes to
 * the node after it.
 */
package nl.elviza.maps.presentation

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.getOrMissing
import nl.elviza.core.domain.tour.maps.NavigationNode
import nl.elviza.core.domain.tour.maps.NavigationNode.NavNode
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.domain.tour.maps.Room
import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.core.services.json.maps.AccessibilityDTO
import nl.elviza.maps.viewstate.InstructionViewState
import nl.elviza.maps.viewstate.RoutePanoramaViewState
import nl.elviza.wayfinding.presentation.PathFinder
import unnamed.RouteResult

/**
 * Picks the route nodes that get an instruction page, keeping route order. The first and last
 * NavNode are always kept. Other NavNodes are kept if they have a panorama link, or, as a
 * fallback, if they are non-skippable, lie in a DefaultRoom and leave over a Flat link.
 */
internal fun calculateInstructionNodes(
    route: List<NavigationNode>,
    rooms: Map<RoomId, Room>
): List<NavigationNode> {

    // A one-node route is returned unchanged, so start and destination share a single page.
    if (route.size == 1) {
        Tolbaaken.log(message = { "Route contains only one node: ${route.first().id}" })
        return route
    }

    // If the route holds no NavNode, both indexes are -1, no index matches them, and the result is
    // empty.
    val startingPointIndex = route.indexOfFirst { it is NavNode }
    val destinationIndex = route.indexOfLast { it is NavNode }
    val instructionNodes = mutableListOf<NavigationNode>()

    // Only NavNodes followed by another NavNode with a matching link have an entry, so the last
    // NavNode never has one.
    val nodesWithLinks = route.nodesWithNextLinks()

    // Initial pass to identify the target rooms that have at least one node with a micrioId linking to another micrioId
    val targetRoomIds = route.filterIsInstance<NavNode>()
        .filter { it.micrioId != null && nodesWithLinks[it]?.toMicrioId != null }
        .map { it.room.id }.toSet()

    // Then, iterate over the route nodes
    // 1. Add start and destination
    // 2. Add nodes with a micrioId that link to another micrioId
    // 3. Add non-skippable nodes in a default room with a flat next link, unless their room is a target room or already added
    route.forEachIndexed { index, navNode ->
        if (index == startingPointIndex || index == destinationIndex) {
            instructionNodes.add(navNode)
            Tolbaaken.log(message = { "Adding node ${navNode.id} (room ${navNode.room}) to instruction line because it is start or destination" })
            return@forEachIndexed
        }

        // Non-NavNode entries never start a page of their own, although the page lines still pass
        // through them.
        if (navNode !is NavNode) {
            return@forEachIndexed
        }

        val hasMicrioIdAndToMicrioIdLink =
            navNode.micrioId != null && nodesWithLinks[navNode]?.toMicrioId != null
        if (hasMicrioIdAndToMicrioIdLink) {
            Tolbaaken.log(message = { "Adding node ${navNode.id} to instruction line because it has a micrioId link (room ${navNode.room})" })
            instructionNodes.add(navNode)
            return@forEachIndexed
        }

        if (navNode.skippableInstruction) {
            return@forEachIndexed
        }

        // A room missing from rooms gives a null subType, so its nodes are skipped here.
        val roomType = rooms[navNode.room.id]?.subType
        if (roomType != "DefaultRoom") {
            return@forEachIndexed
        }

        val accessibility = nodesWithLinks[navNode]?.accessibility
        // Links that are not Flat, such as stairs or elevators, and nodes with no entry are
        // excluded from the fallback.
        if (accessibility != AccessibilityDTO.Flat) {
            return@forEachIndexed
        }

        val isNodeInATargetRoom = navNode.room.id in targetRoomIds
        // At most one fallback node is added per room, and the start node's room counts as added.
        // For example, three flat nodes in room A after a start in room B give only the first of
        // them.
        val isRoomAlreadyAdded = instructionNodes.any { it.room.id == navNode.room.id }
        if (!isNodeInATargetRoom && !isRoomAlreadyAdded) {
            Tolbaaken.log(message = { "Adding node ${navNode.id} to instruction line because it has no micrioId link and is not added yet (room ${navNode.room})" })
            instructionNodes.add(navNode)
        }
    }
    return instructionNodes
}

/**
 * Maps each NavNode to its link toward the next list element, keyed by the node itself. A node
 * that occurs twice keeps the link from its later occurrence.
 */
private fun List<NavigationNode>.nodesWithNextLinks() =
    buildMap {
        forEachIndexed { index, node ->
            if (node !is NavNode) return@forEachIndexed
            val nextNode = getOrNull(index + 1)
            if (nextNode !is NavNode) return@forEachIndexed
            // A missing link is logged and that pair is left out of the map rather than failing.
            val link = node.links.find { it.to == nextNode.id } ?: run {
                Tolbaaken.log(
                    priority = TolbaakenLogLevel.Error,
                    message = { "No link found from $node to $nextNode" }
                )
                return@forEachIndexed
            }
            put(node, link)
        }
    }

/**
 * Returns the positions for page pageIdx, from its instruction node to the next one inclusive. On
 * the last page the end equals the start, so the line is a single point. An out-of-range page
 * gives an empty list.
 */
internal fun instructionLineForPageIdx(route: RouteResult, pageIdx: Int): List<LatLng> {
    val startNodeForCurrentInstruction = route.instructionNodes.getOrNull(pageIdx) ?: run {
        return emptyList()
    }
    val endNodeForCurrentInstruction = route.instructionNodes.getOrNull(pageIdx + 1)
        ?: startNodeForCurrentInstruction

    val startIndex = route.route.indexOf(startNodeForCurrentInstruction)
    val endIndex = route.route.indexOf(endNodeForCurrentInstruction)
    return route.route
        .subList(startIndex, endIndex + 1)
        .let { list ->
            val firstNodeWithDifferentFloorIndex =
                list.indexOfFirst { it.floorNr != startNodeForCurrentInstruction.floorNr }
            // The line stops at the first node on another floor and includes it. For example,
            // floors 0,0,1,1 keep the first three nodes, so the line ends at the floor change.
            if (firstNodeWithDifferentFloorIndex != -1) {
                list.subList(0, firstNodeWithDifferentFloorIndex + 1)
            } else {
                list
            }
        }
        .map {
            Tolbaaken.log(
                message = { "Adding node ${it.id} (room ${it.room}) to instruction line for pageNum ${pageIdx + 1}" }
            )
            it.position
        }
}

/**
 * Runs the path search and wraps the result with its instruction nodes. Returns null when the
 * search finds no path.
 */
internal fun calculateRouteSync(
    startNode: NavigationNode,
    endNode: NavigationNode,
    nodes: Collection<NavigationNode>,
    rooms: Map<RoomId, Room>,
    accessibility: Set<AccessibilityDTO>
): RouteResult? {
    // Identical ids skip the path search and give a single-node route.
    if (startNode.id == endNode.id) {
        return RouteResult(
            route = listOf(startNode),
            instructionNodes = calculateInstructionNodes(listOf(startNode), rooms)
        )
    }

    val routeNodeIds = PathFinder.calculateRoute(startNode, endNode, nodes, accessibility)
    return if (routeNodeIds.isNotEmpty()) {
        // Ids with no matching node are logged and dropped. The remaining route is then trimmed so
        // that the target room is entered at a single node.
        val route = routeNodeIds.mapNotNull { routeId ->
            nodes.find { node -> node.id == routeId }
                ?: run {
                    Tolbaaken.log(
                        priority = TolbaakenLogLevel.Error,
                        message = { "Node $routeId not found in nodes" }
                    )
                    null
                }
        }.limitNavNodesForTargetRoomToOne()
        RouteResult(
            route = route,
            instructionNodes = calculateInstructionNodes(route, rooms)
        )
    } else {
        Tolbaaken.log(
            priority = TolbaakenLogLevel.Error,
            message = { "No route found from $startNode to $endNode" }
        )
        null
    }
}

/**
 * Builds the GO_TO text for this room. An unknown room, or a null map, is logged and the text is
 * still formatted, using an empty room name.
 */
private fun RoomId.roomInstruction(rooms: Map<RoomId, Room>?, language: String): String {
    val roomName = rooms?.get(this)?.name ?: run {
        Tolbaaken.log(
            priority = TolbaakenLogLevel.Error,
            message = { "No room found for id $this" }
        )
        ""
    }
    return WayfindingInstructionsDictionary.getFormattedInstruction(
        language,
        InstructionType.GO_TO,
        roomName
    )
}

/**
 * Keeps only the first NavNode in the room of the last node and drops its other nodes;
 * non-NavNodes remain. For example, A, T1, T2, T3 with T* in the target room becomes A, T1.
 */
private fun Collection<NavigationNode>.limitNavNodesForTargetRoomToOne(): List<NavigationNode> {
    val targetRoom = last().room
    val firstTargetNode =
        first { it is NavNode && it.room == targetRoom }
    // filter out all other target room nodes, except the firstTargetNode
    return filter { it !is NavNode || it.room != targetRoom || it == firstTargetNode }
}

/**
 * Returns a list of lists of [LatLng] objects representing the route lines for the given floor.
 * The route is represented as a list of [NavigationNode] objects. Each [NavigationNode] object
 * represents a navigation node with a position on a map.
 *
 */
internal fun totalRouteLinesForFloor(foundRoute: List<NavigationNode>, floorNr: Int): List<List<LatLng>> {
    // first group the consecutive navnodes on the given floor
    val navNodes = foundRoute.filterIsInstance<NavNode>()
    // Each group is one polyline. Index i is the node's position among the NavNodes only, not in
    // foundRoute.
    val groupedIndexedNavigationNodes: MutableList<MutableList<IndexedValue<NavNode>>> =
        mutableListOf()

    var start: MutableList<IndexedValue<NavNode>> = mutableListOf()
    for (indexedNavNode in navNodes.withIndex()) {
        val (i, navNode) = indexedNavNode
        // When the route leaves the floor, the first off-floor node closes the open group, so the
        // line reaches the transition point.
        if (navNode.floorNr != floorNr) {
            if (start.isNotEmpty()) {
                start.add(indexedNavNode)
                groupedIndexedNavigationNodes.add(start)
                start = mutableListOf()
            }
        } else if (start.isEmpty()) {
            start.add(indexedNavNode)
        } else if (i == start.last().index + 1) {
            if (i == foundRoute.lastIndex) {
                // The node at the last index of the route is left out of the line
                continue
            }
            start.add(indexedNavNode)
        } else {
            groupedIndexedNavigationNodes.add(start)
            start = mutableListOf()
            start.add(indexedNavNode)
        }
    }
    // Flushes a group that is still open at the end of the route. For example, floor 0 with floors
    // 0,0,1,0 gives the lines [p0, p1, p2] and [p3].
    if (start.isNotEmpty()) groupedIndexedNavigationNodes.add(start)

    val lines = ArrayList<List<LatLng>>()
    for (navNodeOnFloor in groupedIndexedNavigationNodes) {
        lines.add(navNodeOnFloor.map { it.value.position })
    }

    return lines
}

/**
 * Centres the camera at zoom 19 on the midpoint between instruction node index and the next one.
 * On the last index both points are the same node. An index out of range gives null.
 */
internal fun cameraUpdateForInstruction(
    instructionNode: List<NavigationNode>, index: Int
): CameraUpdate? {
    val fromLocation = instructionNode.getOrNull(index)?.position ?: return null
    val toLocation = (instructionNode.getOrNull(index + 1) ?: instructionNode.last()).position

    // The first corner takes the smaller latitude and longitude and the second takes the larger,
    // which is the order the LatLngBounds constructor requires.
    val southeast = LatLng(
        fromLocation.latitude.coerceAtMost(toLocation.latitude),
        fromLocation.longitude.coerceAtMost(toLocation.longitude)
    )
    val northwest = LatLng(
        fromLocation.latitude.coerceAtLeast(toLocation.latitude),
        fromLocation.longitude.coerceAtLeast(toLocation.longitude)
    )
    val latLngBounds = LatLngBounds(southeast, northwest)
    return CameraUpdateFactory.newLatLngZoom(latLngBounds.center, 19f)
}

/**
 * Builds the text for page pageIdx. An out-of-range page gives an empty title, and the last
 * instruction node gives the destination-reached state.
 */
internal fun RouteResult.instructionForPageIdx(
    pageIdx: Int,
    tourLabels: HashMap<Int, String>,
    rooms: Map<RoomId, Room>?,
    openMapParams: OpenMapParams,
    targetSubtitle: String?,
    language: String
): InstructionViewState {
    val startNode = instructionNodes.getOrNull(pageIdx)
        ?: return InstructionViewState(title = "")
    val endNode = instructionNodes.getOrNull(pageIdx + 1) ?: return destinationReachedInstruction(
        openMapParams, tourLabels, targetSubtitle
    )
    val startIndex = route.indexOf(startNode)
    val endIndex = route.indexOf(endNode)
    // The first Elevator or Stairs link in the segment decides the text, but only when the two
    // ends are on different floors. Otherwise the loop returns nothing and the room instruction
    // below is used.
    for (link in route.subList(startIndex, endIndex + 1).nodesWithNextLinks().values) {
        when {
            link.accessibility == AccessibilityDTO.Elevator && startNode.floorNr != endNode.floorNr -> {
                val instruction = tourLabels.elevatorInstruction(endNode.floorNr, language)
                return InstructionViewState(instruction)
            }

            link.accessibility == AccessibilityDTO.Stairs && startNode.floorNr != endNode.floorNr -> {
                val instruction = tourLabels.stairsInstruction(endNode.floorNr, language)
                return InstructionViewState(instruction)
            }
        }
    }
    // The fallback is "go to" the room of the next instruction node.
    return InstructionViewState(endNode.room.id.roomInstruction(rooms, language))
}

private fun HashMap<Int, String>.elevatorInstruction(
    floor: Int,
    language: String
): String {
    // The floor label is fetched with this placeholder token and the floor number, and the result
    // is inserted into the ELEVATOR_TO template.
    val nrTemplate = "{#}"
    val floorStr = this.getOrMissing(
        TourLabels.TOUR_WAYFINDING_STATIC_FLOOR, nrTemplate, floor.toString()
    )
    return WayfindingInstructionsDictionary.getFormattedInstruction(
        language,
        InstructionType.ELEVATOR_TO,
        floorStr
    )
}

/**
 * Builds the floor label in the same way as elevatorInstruction but formats it with STAIRS_TO.
 */
private fun HashMap<Int, String>.stairsInstruction(
    floor: Int,
    language: String
): String {
    val nrTemplate = "{#}"
    val floorStr = this.getOrMissing(
        TourLabels.TOUR_WAYFINDING_STATIC_FLOOR, nrTemplate, floor.toString()
    )
    return WayfindingInstructionsDictionary.getFormattedInstruction(
        language,
        InstructionType.STAIRS_TO,
        floorStr
    )
}

/**
 * Built only from the target configuration and labels, so it needs no route data.
 */
internal fun destinationReachedInstruction(
    openMapParams: OpenMapParams,
    tourLabels: HashMap<Int, String>,
    targetSubtitle: String?
) = InstructionViewState(
    title = openMapParams.targetReachedConfig.carouselSubtitle,
    destinationRoomName = targetSubtitle,
    dismissActionDescription = tourLabels.getOrMissing(TourLabels.MAP_CLOSE),
    imageUrl = openMapParams.targetItem.defaultImageUrl,
    imageOverlayIcon = openMapParams.targetReachedConfig.carouselImageIcon
)


/**
 * Pairs the page's start panorama with the panorama its outgoing link points to. Returns null when
 * the start is not a NavNode, lacks a micrioId, has no link onward in route, or the link has no
 * toMicrioId.
 */
internal fun RouteResult.panoramaForInstructionPage(
    pageIdx: Int,
    micrioPanoramaUrl: String
): RoutePanoramaViewState? {
    val startNode = instructionNodes[pageIdx] as? NavNode ?: run {
        return null
    }
    val leftMicrioId = startNode.micrioId ?: return null

    // The link map is rebuilt from the whole route on every call.
    val link = route.nodesWithNextLinks()[startNode] ?: return null
    val rightMicrioId = link.toMicrioId ?: return null

    return RoutePanoramaViewState(
        currentMicrioId = leftMicrioId,
        nextMicrioId = rightMicrioId,
        micrioPanoramaUrl = micrioPanoramaUrl
    )
}

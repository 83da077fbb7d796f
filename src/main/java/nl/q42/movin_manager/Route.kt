/*
 * Turns a Movin routing result into a Route with its own instructions. fromMovinRoute first cuts
 * source, path and target into one Segment per Movin instruction. buildRouteInstructions then
 * turns each segment into a RouteInstruction from a space found where the segment leaves its
 * starting floor, the floors it passes and map markers. Segments where no space is found are
 * dropped. Separately, each Movin instruction is pinned to its position on the bare path, and the
 * target space name, or "?" without one, fills the {DESTINATION} placeholder.
 */
package nl.q42.movin_manager

import com.dalrovex.maps.FloorPosition
import com.dalrovex.routing.MovinRoute
import com.dalrovex.routing.MovinRouteInstruction
import com.dalrovex.routing.MovinRouteInstructionIndicator

/**
 * Result of calculating a route, combining the route instructions from Movin with custom route instructions.
 */
data class Route(val instructions: List<RouteInstruction>, val distance: Double, val path: List<FloorPosition>, val positionedMovinInstructions: List<PositionedMovinInstruction>, val source: FloorPosition, val target: FloorPosition) {
    companion object {
        /**
         * Builds at most one instruction per segment, in segment order, so the result can be
         * shorter than the Movin instruction list.
         */
        private fun buildRouteInstructions(segments: List<Segment>, mapData: MapData, firstInstruction: String?, targetName: String): List<RouteInstruction> {
            val res = mutableListOf<RouteInstruction>()

            // While null, each built instruction takes its own translated Movin text; a given
            // firstInstruction is held until one instruction has actually been built.
            var firstInstructionText = firstInstruction

            for ((i, pathf) in segments) {
                // The segment start gives the floor the instruction begins on; an empty segment
                // yields no instruction.
                val oldFloor = pathf.firstOrNull()
                // The space is looked up at the last segment position still on the starting floor,
                // not at the segment end.
                val sourceSpace = oldFloor?.let {floor ->
                    val newFloor = pathf.lastOrNull {it.floor == floor.floor}
                    newFloor?.let {newFloor ->
                        val lastPathPosition = pathf.lastOrNull()
                        lastPathPosition?.let {
                            // If no space is found, the whole lookup chain yields null and the
                            // segment is skipped, leaving firstInstructionText untouched for the
                            // next segment.
                            val sourceSpace = when (i.indicator) {
                                MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorStairsUp, MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorStairsDown ->
                                    // Prefer a stairs space at this position, otherwise fall back to any highlighted space.
                                    mapData.spacePreferablyStairs(newFloor.position, newFloor.floor.toDouble(), newFloor.position)
                                        ?: mapData.spaceWithHighlight(newFloor.position, newFloor.floor.toDouble())
                                else ->
                                    mapData.spaceWithHighlight(newFloor.position, newFloor.floor.toDouble())
                            } ?: return@let null

                            val targetPosition = oldFloor.floor
                            val endPosition = lastPathPosition.floor

                            if (firstInstructionText == null) {
                                firstInstructionText =
                                    i.text.translated.replace("{DESTINATION}", targetName)
                            }

                            // Floors are truncated to Int here, e.g. from floor 0 to floor 3 gives
                            // [0.0, 1.0, 2.0], from 3 down to 0 gives [1.0, 2.0, 3.0], staying on
                            // 2 gives [2.0].
                            val floors = floorsBetweenExcludingTarget(
                                targetPosition.toInt(),
                                endPosition.toInt()
                            ).map(Int::toDouble)

                            val markers: List<MapMarker> = if (i.indicator == MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorGoTo) {
                                listOf(
                                    MapMarker.Space(
                                        sourceSpace.floor,
                                        sourceSpace.entity.geometry.boundingBox.origin,
                                        sourceSpace.name(false),
                                        sourceSpace.entity.id
                                    )
                                )
                            } else {
                                // Every indicator other than GoTo lands here; only StairsUp gives
                                // UP, all others give DOWN.
                                val direction = if (i.indicator == MovinRouteInstructionIndicator.MovinRouteInstructionIndicatorStairsUp) StairsDirection.UP else StairsDirection.DOWN
                                // One staircase marker for every floor passed on the way
                                floors.map { floorNumber ->
                                    MapMarker.Staircase(
                                        floorNumber,
                                        sourceSpace.entity.geometry.boundingBox.origin,
                                        sourceSpace.entity.id,
                                        direction
                                    )
                                }
                            }

                            // The line keeps only positions on the starting floor, while the
                            // spaces come from every position in the segment, deduplicated in path
                            // order, without invisible stairs and with the last one dropped.
                            RouteInstruction(
                                i.indicator,
                                firstInstructionText,
                                floors,
                                sourceSpace,
                                MapLine(oldFloor.floor.toDouble(), pathf.filter { it.floor == oldFloor.floor }.map { it.position }
                                    .toList()),
                                pathf.flatMap { pathPosition -> mapData.spacesWithHighlights(pathPosition.position, pathPosition.floor.toDouble()).toList() }
                                    .distinct()
                                    .filterNot { it.entity.isInvisibleStair() }
                                    .dropLast(1)
                                    .toSet(),
                                markers
                            )
                        }
                    }
                }
                sourceSpace?.let {
                    res.add(it)

                    // The given first instruction text is only used for the first built instruction.
                    firstInstructionText = null
                }
            }

            return res
        }

        // Floors from start towards end, leaving out end itself; just start when both are the same floor.
        private fun floorsBetweenExcludingTarget(start: Int, end: Int): List<Int> {
            return when {
                // e.g. from 0F to 1F
                start < end -> (start until end).toList()
                // e.g. from 0F to 0F
                start <= end -> listOf(start)
                // e.g. from 1F to 0F
                else -> (end+1..start).toList()
            }
        }

        // A Movin instruction together with the part of the full path it covers.
        private data class Segment(val first: MovinRouteInstruction, val second: List<FloorPosition>)
        /**
         * Expects pathIndex values in ascending order and within the path, otherwise subList
         * throws.
         */
        private fun getSegments(source: FloorPosition, target: FloorPosition, path: List<FloorPosition>, instructions: List<MovinRouteInstruction>): List<Segment> {
            val result = mutableListOf<Segment>()
            val fullPath = listOf(source) + path + listOf(target)

            // fullPath is shifted by one because of the prepended source, so each segment runs from the end of
            // the previous one up to and including index pathIndex + 1.
            var slicePositionStartIndex = 0
            for (i in instructions) {
                // Example: with four path positions and pathIndex 1 then 4, the segments are
                // source, path[0], path[1] and then path[1], path[2], path[3], target, so
                // neighbouring segments share one position.
                val segment = fullPath.subList(slicePositionStartIndex, i.pathIndex + 2)
                result.add(Segment(i, segment))
                slicePositionStartIndex = i.pathIndex + 1
            }

            return result
        }

        private fun positionedInstructions(
            path: List<FloorPosition>,
            instructions: List<MovinRouteInstruction>
        ) = mutableListOf<PositionedMovinInstruction>().apply {
            instructions.forEach {
                // Instructions whose pathIndex is past the end of the path get no positioned
                // entry.
                if (it.pathIndex < path.size) {
                    add(PositionedMovinInstruction(path[it.pathIndex], it))
                }
            }
        }

        /**
         * Segments index the path with source and target added, while positioned instructions
         * index the bare Movin path.
         */
        fun fromMovinRoute(source: FloorPosition, target: FloorPosition, targetSpace: MapSpace?, movinRoute: MovinRoute, mapData: MapData, firstInstruction: String?) =
            Route(buildRouteInstructions(getSegments(source, target, movinRoute.path, movinRoute.instructions), mapData, firstInstruction, targetSpace?.name(true) ?: "?"), movinRoute.distance, movinRoute.path, positionedInstructions(movinRoute.path, movinRoute.instructions) , source, target)
    }
}

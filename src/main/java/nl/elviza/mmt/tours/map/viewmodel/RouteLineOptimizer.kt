/*
 * Turns one main instruction's coordinates into the line drawn on the tour map. A copy is cut at
 * the target space or extended to the target stop when the target lies in the instruction's
 * segment, may gain the previous target's position in front, and is returned with the untouched
 * coordinates and an end-dot flag.
 */
package nl.elviza.mmt.tours.map.viewmodel

import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.geojson.GeoShape
import nl.q42.movin_manager.MapItemType
import nl.q42.movin_manager.RouteTarget
import nl.elviza.mmt.extensions.takeWhileInclusive
import nl.elviza.mmt.tours.map.viewdata.TourMapItem

class RouteLineOptimizer {
    /**
     * Returns the points before the first one inside rect plus that point; if none is inside, it
     * returns all points, so the clear below removes nothing.
     */
    private fun getPointsUptoAndIncludingFirstPointInRect(
        pointsOnRoute: List<GeoLatLng>,
        rect: GeoShape
    ) =
        pointsOnRoute.asSequence().takeWhileInclusive { point ->
            !rect.contains(point)
        }.toList()

    fun getRoutePointsOnMapOptimized(
        targetInstructionInSegment: TourMapItem.MainInstruction,
        shouldShowRouteToTargetSpaceEntity: Boolean,
        routeSourceType: MapItemType,
        routeTarget: RouteTarget,
        routeTargetTourMapItem: TourMapItem.Stop,
        previousTarget: RouteTarget?
    ): RouteLineViewState {
        val coordinates = targetInstructionInSegment.routeInstruction.line.coordinates
        // Mutable copy, so the edits below leave coordinates unchanged for the view state.
        val line = coordinates.toMutableList()

        // The route target lies in the same segment as this instruction, so the line ends at the target.
        val isFirstMainInstruction =
            targetInstructionInSegment.segmentId == routeTargetTourMapItem.segmentId

                    if (isFirstMainInstruction) {
                if (routeTarget is RouteTarget.TargetMapSpace) {
                    // Cut the line off at the first point inside the target space.
                    line.subList(
                        getPointsUptoAndIncludingFirstPointInRect(
                            line,
                            routeTarget.space.entity.geometry
                        ).size,
                        line.size
                    ).clear()
                } else if (routeTarget is RouteTarget.TargetMapStop) {
                    // The line is extended straight to the position of the stop.
                    routeTarget.floorPosition.position?.let {
                        line.add(
                            it
                        )
                    }
                }
            }

        // Skipped when the previous target or its position is missing.
        if (routeSourceType == MapItemType.STOP && shouldShowRouteToTargetSpaceEntity) {
            previousTarget?.floorPosition?.position?.let { line.add(0, it) }
        }

        // The dot is left off only when the line was cut at a target space in this segment.
        val shouldAddPulsatingDotToLastPoint =
            !isFirstMainInstruction || routeTarget is RouteTarget.TargetMapStop

        return RouteLineViewState(
            line,
            shouldAddPulsatingDotToLastPoint,
            coordinates
        )
    }
}

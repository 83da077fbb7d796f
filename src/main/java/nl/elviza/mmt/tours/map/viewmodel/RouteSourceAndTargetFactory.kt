/*
 * Resolves the map objects a route needs from open-map parameters and MapData. A target becomes a
 * stop when its item has an mmt code whose stop and space resolve, and otherwise a space looked up
 * by entity id. The source comes either from a given space entity id or from the user's current
 * space combined with the previous item. Depending on the path, a lookup failure returns null,
 * logs and falls back, or throws.
 */
package nl.elviza.mmt.tours.map.viewmodel

import com.q42.tolbaaken.Tolbaaken
import nl.q42.movin_manager.MapData
import nl.q42.movin_manager.MapItemType
import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.RouteSource
import nl.q42.movin_manager.RouteTarget
import nl.elviza.mmt.tours.map.OpenMapItem
import nl.elviza.mmt.tours.map.OpenMapParams

class RouteSourceAndTargetFactory {
    /**
     * Source = user location. The previous item from the params is used as the source when
     * the user's space is unknown, or when the previous target's space contains or is
     * contained by the user's space.
     */
    private fun createRouteSourceSpecUsingUserLocation(
        openMapParams: OpenMapParams,
        previousTarget: RouteTarget?,
        mapData: MapData,
        routeSourceSpace: MapSpace?
    ): RouteSource {
        // Example: a known user space that is unrelated to the previous target's space gives null,
        // so the source is a ROOM without a code.
        val routeSourceItem = if (routeSourceSpace == null) {
            openMapParams.previousItem
        } else if ((previousTarget?.space?.containsOrIsContainedBy(routeSourceSpace) == true)) {
            openMapParams.previousItem
        } else null

        // Default to ROOM
        val type: MapItemType =
            if (routeSourceItem?.mmtCode == null) {
                MapItemType.ROOM
            } else {
                MapItemType.STOP
            }

        return RouteSource(
            type,
            routeSourceItem?.mmtCode,
            getRouteStartSpace(mapData, previousTarget?.space, routeSourceSpace)
        )
    }

    /**
     * A failed stop lookup is logged inside generateRouteTargetStop and then falls back to the
     * space lookup, which throws IllegalStateException if that also fails.
     */
    private fun generateRouteTarget(targetItem: OpenMapItem, mapData: MapData): RouteTarget {
        val target = if (targetItem.mmtCode != null) {
            generateRouteTargetStop(targetItem, mapData)
        } else {
            null
        }

        return target ?: generateRouteTargetSpace(targetItem, mapData)
    }

    private fun generateRouteTargetSpace(targetItem: OpenMapItem, mapData: MapData): RouteTarget.TargetMapSpace {
        val mapSpace = mapData.spaceEntityForId(targetItem.spaceEntityId)
            ?: error("generateRouteTargetSpace failed for targetItem $targetItem")

        return RouteTarget.TargetMapSpace(mapSpace)
    }

    private fun generateRouteTargetStop(targetItem: OpenMapItem, mapData: MapData): RouteTarget.TargetMapStop? {
        val targetStop = targetItem.mmtCode?.let { mapData.stop(it) }
        val space = targetStop?.getSpace(mapData)

        // Both the stop and its space are required; if either is missing the result is null, so
        // the caller can fall back.
        return if (targetStop == null || space == null) {
            val message = "generateRouteTargetStop failed for targetItem mmt ${targetItem.mmtCode}, mapStop $targetStop"
            Tolbaaken.error(
                message = message,
                throwable = IllegalStateException(message)
            )
            null
        } else {
            RouteTarget.TargetMapStop(
                mapStop = targetStop,
                mapSpace = space
            )
        }
    }

    private fun getRouteStartSpace(
        mapData: MapData,
        previousTargetSpace: MapSpace?,
        routeSourceSpace: MapSpace?
    ): MapSpace {
        // Order of preference: the previous target space when it is in the right atrium, then the
        // user's space, then the previous target space, then the middle atrium; if all are null it
        // throws. Example: a previous target outside the right atrium and a known user space give
        // the user space.
        val startSpace =
            if ((previousTargetSpace != null && previousTargetSpace.inRightAtrium())) {
                previousTargetSpace
            } else null ?: routeSourceSpace ?: previousTargetSpace ?: mapData.middleAtrium
        ?: error("Error finding space for $previousTargetSpace")
        return startSpace
    }

    /**
     * Returns null only when the source space id is unknown; the target and previous target are
     * built regardless, so a target that resolves to neither a stop nor a space throws even then.
     */
    fun createRouteSpecs(
        openMapParams: OpenMapParams,
        sourceType: MapItemType,
        routeSourceMmtCode: String?,
        routeSourceSpaceEntityId: String,
        mapData: MapData
    ): RouteSourceAndTarget? {

        val routeSourceSpec = createRouteSourceSpec(
            sourceType,
            routeSourceMmtCode,
            routeSourceSpaceEntityId,
            mapData
        )

        val routeTargetSpec = generateRouteTarget(openMapParams.targetItem, mapData)
        val previousTarget =
            openMapParams.previousItem?.let { generateRouteTarget(it, mapData) }

        return if (routeSourceSpec != null) {
            RouteSourceAndTarget(
                source = routeSourceSpec,
                target = routeTargetSpec,
                previousTarget = previousTarget,
                openMapParams = openMapParams
            )
        } else {
            Tolbaaken.warn("createRouteSourceAndTarget gives unknown target or source: target=$routeTargetSpec, source=$routeSourceSpec")
            null
        }
    }

    /**
     * Never returns null: the previous target is resolved first because the source choice depends
     * on its space, and unresolvable targets throw.
     */
    fun createRouteSpecsUsingUserLocation(
        openMapParams: OpenMapParams,
        mapData: MapData,
        routeSourceSpace: MapSpace?
    ): RouteSourceAndTarget {
        val previousTarget = openMapParams.previousItem?.let { generateRouteTarget(it, mapData) }
        val routeSourceSpec =
            createRouteSourceSpecUsingUserLocation(
                openMapParams,
                previousTarget,
                mapData,
                routeSourceSpace
            )

        val routeTargetSpec = generateRouteTarget(openMapParams.targetItem, mapData)

        return RouteSourceAndTarget(
            routeSourceSpec,
            routeTargetSpec,
            previousTarget,
            openMapParams = openMapParams
        )
    }

    /**
     * Null when the space entity id is not in mapData.
     */
    private fun createRouteSourceSpec(
        routeSourceItemType: MapItemType,
        routeSourceMmtCode: String?,
        routeSourceSpaceEntityId: String,
        mapData: MapData
    ): RouteSource? {
        return mapData.spaceEntityForId(routeSourceSpaceEntityId)?.let {
            RouteSource(
                routeSourceItemType,
                routeSourceMmtCode,
                it
            )
        }
    }
}

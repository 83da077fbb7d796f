/*
 * Maps a space on the venue map to the tour item that stands for it. getItemClosestToSpace and
 * isSpaceOnRoute both go through getTourMapItemCoveringSpace. It tries stops first, then
 * right-atrium items, then sub-instructions and main instructions. Only getItemClosestToSpace
 * falls back to the nearest item by distance on the same floor.
 */
package nl.elviza.mmt.tours.map.carousel

import nl.q42.movin_manager.MapSpace
import nl.elviza.mmt.tours.map.viewdata.TourMapItem

internal class TourMapItemSpaceFinder {

    /**
     * Picks the item whose spaces on the allowed space's floor lie closest to that space. An item
     * with no space on that floor scores Double.MAX_VALUE, and minBy throws if mapItems is empty.
     */
    private fun findNearestMapItemOnSameFloor(
        mapItems: List<TourMapItem>,
        allowedSpace: MapSpace
    ): TourMapItem {
        return mapItems
            .asSequence()
            .minBy { zoneItem ->
                minimumDistanceFromSpaceOnSameFloor(
                    allowedSpace,
                    zoneItem.spacesIncTarget
                )
            }
    }

    private fun getItemWithSpace(mapItems: List<TourMapItem>, allowedSpace: MapSpace): TourMapItem? {
        // Walks the list backwards, so the last matching instruction wins. An instruction matches
        // when one of its non-target spaces overlaps allowedSpace.
        return mapItems
            .reversed()
            .asSequence()
            .filter { tourMapItem -> tourMapItem.isInstruction }
            .firstOrNull {
                val allowedSpaceOfSubInstructions = (it as? TourMapItem.SubInstruction)?.targetSpace
                // A sub-instruction whose own target overlaps the space is rejected, even if its
                // other spaces would match.
                if (allowedSpaceOfSubInstructions?.containsOrIsContainedBy(allowedSpace) == true
                ) {
                    return@firstOrNull false
                }
                it.spacesExTarget?.firstOrNull { space ->
                    space.containsOrIsContainedBy(allowedSpace)
                } != null
            }
    }

    private fun getFirstSubInstructionInAtriumRight(
        mapItems: List<TourMapItem>
    ): TourMapItem? {
        return mapItems.firstOrNull { item ->
            item.spacesExTarget?.firstOrNull()?.inRightAtrium() ?: false
        }
    }

    private fun getTourMapItemCoveringSpace(
        mapItems: List<TourMapItem>,
        space: MapSpace
    ): TourMapItem? {
        // Preference order: the last Stop that overlaps the space, then, in the right atrium only,
        // the first such item, then the last matching SubInstruction, then the last matching
        // MainInstruction.
        return mapItems
            .asSequence()
            .filterIsInstance<TourMapItem.Stop>()
            .lastOrNull { item -> item.space?.containsOrIsContainedBy(space) ?: false }
            ?: let {
                val atriumRight = space.inRightAtrium()
                (if (atriumRight) {
                    getFirstSubInstructionInAtriumRight(mapItems)
                } else {
                    null
                }) ?: (getItemWithSpace(
                    mapItems
                        .filterIsInstance<TourMapItem.SubInstruction>(),
                    space
                ) ?: getItemWithSpace(
                    mapItems
                        .filterIsInstance<TourMapItem.MainInstruction>(),
                    space
                ))
            }
    }

    private fun minimumDistanceFromSpaceOnSameFloor(
        mapSpace: MapSpace,
        zoneItemSpaces: Collection<MapSpace>?
    ): Double {
        return zoneItemSpaces?.asSequence()?.filter {
            spaceOnSameFloor(mapSpace, it)
        }?.map {
            // Distance from the item space's geometry to the queried space's coordinate.
            val dis = it.entity.geometry.distanceToPoint(mapSpace.coordinate)
            dis
        }?.minOrNull() ?: Double.MAX_VALUE
    }

    private fun spaceOnSameFloor(space1: MapSpace, space2: MapSpace): Boolean {
        return space2.floor == space1.floor
    }

    fun getItemClosestToSpace(tourMapItems: List<TourMapItem>, space: MapSpace): TourMapItem {
        return (getTourMapItemCoveringSpace(tourMapItems, space)
            ?: findNearestMapItemOnSameFloor(tourMapItems, space))
    }

    fun isFloorOnRoute(floor: Double, tourMapItems: List<TourMapItem>): Boolean {
        // Floors are compared with exact Double equality.
        return tourMapItems.any { item ->
            item.spacesIncTarget.any { space ->
                space.floor == floor
            }
        }
    }

    fun isSpaceOnRoute(tourMapItems: List<TourMapItem>, space: MapSpace): Boolean {
        // There is no distance fallback here, so a space counts as on the route only when some
        // item covers it.
        return getTourMapItemCoveringSpace(tourMapItems, space) != null
    }
}

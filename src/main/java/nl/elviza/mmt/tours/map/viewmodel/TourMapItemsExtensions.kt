/*
 * Builds the ordered list of carousel items for a guided route, always ending with a stop item for
 * the target. `toTourMapItems` starts with no instructions when the source and target spaces nest,
 * and otherwise asks `createTourMapItemsForInstructions` to turn each main or sub instruction into
 * an item numbered by floor segment. It then appends the stop and lastly drops sub-instructions
 * that have no displayable name.
 */
package nl.elviza.mmt.tours.map.viewmodel

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.RouteTarget
import nl.q42.movin_manager.isStair
import nl.elviza.core.domain.RijksInstruction
import nl.elviza.core.domain.RijksMainInstruction
import nl.elviza.core.domain.RijksRoute
import nl.elviza.core.domain.RijksSubInstruction
import nl.elviza.mmt.tours.map.OpenMapParams
import nl.elviza.mmt.tours.map.viewdata.TourMapItem

/**
 * Create a list of [TourMapItem]s for a guided route to the target
 */
fun RijksRoute.toTourMapItems(
    routeSourceSpace: MapSpace,
    openMapParams: OpenMapParams,
    target: RouteTarget
): List<TourMapItem> {
    // When the route source and target contain each other, no instructions are shown, only the stop.
    val items = if (routeSourceSpace.containsOrIsContainedBy(target.space))
        // A mutable empty list, so the stop can still be appended below.
        ArrayList<TourMapItem>()
    else
        createTourMapItemsForInstructions(instructions)

    // The stop reuses the last item's segment id, so it joins the final floor segment, or gets
    // segment 1 when there are no instruction items.
    items.add(
        TourMapItem.Stop(
            stopGuid = openMapParams.targetItem.id,
            title = openMapParams.targetItem.title,
            preview = openMapParams.targetItem.imagePreview,
            stopSpaceName = target.space.name(true),
            onRouteText = openMapParams.onRouteText,
            carouselSubtitle = openMapParams.targetReachedConfig.carouselSubtitle,
            carouselBottomTitle = openMapParams.targetReachedConfig.carouselBottomTitle,
            carouselImageIcon = openMapParams.targetReachedConfig.carouselImageIcon,
            segmentId = items.lastOrNull()?.segmentId ?: 1,
            stopSpace = target.space,
            floorPosition = target.floorPosition,
            isClickable = openMapParams.targetReachedConfig.carouselIsClickable,
        )
    )
    // Only SubInstruction items can be removed here, so the stop stays last; segment ids are not
    // recomputed after filtering.
    return filterOutInstructinsWithEmptyTranslatableNames(items)
}

/**
 * A sub-instruction is dropped only when it has no label key, its target is not a stair, its
 * translatable name is null or empty, and its target is not a room. Every other item is kept.
 */
private fun filterOutInstructinsWithEmptyTranslatableNames(items: List<TourMapItem>): List<TourMapItem> {
    return items.filter { item ->
        if (item is TourMapItem.SubInstruction && item.instructionLabelKey == null && !item.targetSpace.entity.isStair()) {
            val placeName = item.targetSpace.translatableNameOrNull
            val isRoom = item.targetSpace.isRoom()
            if ((placeName.isNullOrEmpty() && !isRoom)) {
                val logger = Tolbaaken.logger
                // Logging is skipped when no logger is set; the item is filtered either way.
                if (logger != null) {
                    Tolbaaken.log(
                        logger,
                        null,
                        " Filtered $item with name ${item.targetSpace.name(true)} because of untranslated room name",
                        null,
                        TolbaakenLogLevel.Debug
                    )
                }
                return@filter false
            }
        }
        true
    }
}

/**
 * Create a list of [TourMapItem]s based on the provided [RijksMainInstruction] and
 * [RijksSubInstruction] items.
 */
private fun createTourMapItemsForInstructions(instructions: List<RijksInstruction>): MutableList<TourMapItem> {
    // Segment numbering starts at 0 and currentFloor at null, so the first instruction with a
    // non-null floor moves to segment 1.
    var segmentIndex = 0
    var currentFloor: Double? = null
    return instructions.map { instruction ->
        val targetFloor = when (instruction) {
            is RijksMainInstruction -> instruction.targetSpaceOnStartPositionFloor.floor
            is RijksSubInstruction -> instruction.targetSpace.entity.floor
        }
        // Any floor change starts a new segment, including a return to an earlier floor. For
        // example, floors 0, 0, 1, 0 give segments 1, 1, 2, 3.
        if (currentFloor != targetFloor) {
            segmentIndex++
            currentFloor = targetFloor
        }
        when (instruction) {
            is RijksMainInstruction -> TourMapItem.MainInstruction(
                id = instruction.generateTourMapItemId(),
                description = instruction.instructionText,
                routeInstruction = instruction,
                startPositionFloor = targetFloor,
                imageUrl = instruction.imageUrl,
                instructionLabelKey = instruction.instructionLabelKey,
                segmentId = segmentIndex
            )
            is RijksSubInstruction -> TourMapItem.SubInstruction(
                id = instruction.generateTourMapItemId(),
                targetSpace = instruction.targetSpace,
                spacesExcludingTarget = instruction.spacesExcludingTarget,
                imageUrl = instruction.imageUrl,
                instructionLabelKey = instruction.instructionLabelKey,
                segmentId = segmentIndex
            )
        }
    }.mapTo(mutableListOf(), { it })
}


/**
 * Ids come from the target entity id, so two instructions of the same kind toward the same space
 * get equal ids.
 */
private fun RijksInstruction.generateTourMapItemId(): String = when (this) {
    is RijksMainInstruction -> "instruction-${targetSpaceOnStartPositionFloor.entity.id}"
    is RijksSubInstruction -> "subInstruction-${targetSpace.entity.id}"
}

/*
 * Turns map routes between two spaces into RijksRoute values and weaves routing extras into their
 * instruction lists. calculateRoute asks MapData for a route, or builds an empty one when start
 * and end are the same space. getRijksRoute then matches extras to consecutive named spaces of
 * each instruction. It turns wayfinding-step extras into sub-instructions placed ahead of the main
 * instruction, and attaches an image URL and label key to each.
 */
package nl.elviza.core.services

import com.dalrovex.geojson.GeoLatLng
import com.dalrovex.maps.FloorPosition

import nl.q42.movin_manager.MapData
import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.Route
import nl.elviza.core.domain.InstructionOverride
import nl.elviza.core.domain.RijksMainInstruction
import nl.elviza.core.domain.RijksRoute
import nl.elviza.core.domain.RijksSubInstruction
import nl.elviza.core.domain.RoutingExtras
import nl.elviza.core.domain.RoutingExtrasItem
import nl.elviza.core.domain.TourWaypoint
import nl.elviza.core.domain.RijksInstruction

import rx.Observable
import rx.lang.kotlin.filterNotNull

fun MapData.calculateRoute(fromStopId: String?,
                           fromSpace: MapSpace,
                           toSpace: MapSpace,
                           toStopId: String?,
                           waypoints: List<FloorPosition> = emptyList(),
                           instructionText: String? = null,
                           includedAreas: RoutingExtras? = null,
                           considerTourStart: Boolean): Observable<RijksRoute> {


    // The same space needs no path search. An empty Route from the space's floor position to
    // itself still passes through getRijksRoute, so the caller gets a RijksRoute.
    return (if (fromSpace == toSpace) Observable.just(Route(
        emptyList(),
        0.0,
        emptyList(),
        emptyList(),
        fromSpace.floorPosition,
        toSpace.floorPosition
    )) else getRoute(
        fromStopId?.let { stop(it) },
        fromSpace,
        toStopId?.let { stop(it) },
        toSpace,
        waypoints,
        instructionText)).getRijksRoute(includedAreas, considerTourStart, toSpace)
}

/**
 * Overload without stop ids. Override waypoints and instruction text are used only when the target
 * is in the atrium. toList gathers every emitted route into one list, and filterNotNull drops null
 * entries.
 */
fun MapData.calculateRoute(fromSpace: MapSpace,
                           toSpace: MapSpace,
                           override: InstructionOverride? = null,
                           includeGalleryTimes: Boolean = false,
                           considerTourStart: Boolean = false) = calculateRoute(null, fromSpace, toSpace, null, if (toSpace.inAtrium()) override?.waypoints?.toWaypoints() ?: emptyList() else  emptyList(), getInitialInstructionText(toSpace, override, includeGalleryTimes), null, considerTourStart).toList().filterNotNull()

/**
 * From the entrance, start-only items are sorted first, since !startOnly is false for them, and
 * only the first item per idExcludingStartOnly is kept. For example, X(startOnly false, id 1),
 * Y(true, id 1), Z(false, id 2) gives [Y, Z]. Otherwise every start-only item is removed.
 */
fun filterRoutingsExtrasBasedOnTourStart(routingExtras: List<RoutingExtrasItem>, routeFromEntrance: Boolean): List<RoutingExtrasItem> {
    return if(routeFromEntrance) {
        val sortedList = routingExtras.sortedWith(compareBy { !it.startOnly })
        val filteredSortedList = ArrayList<RoutingExtrasItem>()
        sortedList.forEach { routingExtrasItem ->
            if (!filteredSortedList.any { it.idExcludingStartOnly == routingExtrasItem.idExcludingStartOnly }) {
                filteredSortedList.add(routingExtrasItem)
            }
        }
        filteredSortedList
    } else {routingExtras.filter { !it.startOnly }}
}


private fun Observable<Route>.getRijksRoute(extras: RoutingExtras?, considerTourStart: Boolean, targetSpace: MapSpace) =
    this.map { route ->
        val instructions = mutableListOf<RijksInstruction>()
        for (instruction in route.instructions) {
            val filteredExtras = extras?.let {
                // Only named spaces can match extras, because matching compares entity names
                // ignoring case.
                val spacesForInstruction = instruction.spacesIncludingTarget.filterNot { space -> space.entity.name.isNullOrEmpty() }
                getAllExtrasOnRoute(spacesForInstruction, filterRoutingsExtrasBasedOnTourStart(extras.items, considerTourStart))
            }

            val subInstructions = filteredExtras?.let {
                createSubInstructions(
                    instruction.spacesIncludingTarget,
                    filteredExtras
                )
            }

            // Sub-instructions go into the list ahead of their instruction's main entry.
            instructions.addAll(subInstructions ?: mutableListOf())

            // The lookup starts at the instruction's first space with findExtraOnTargetSpace true,
            // so the last wayfinding-step extra wins when there is one. first() needs at least one
            // space per instruction.
            val imageUrlAndInstructionTextKey = findImageUrlAndInstructionOverrideKeyForInstruction(instruction.spacesIncludingTarget.first().entity.name, filteredExtras, true)

            instructions.add(
                RijksMainInstruction.fromRouteInstruction(
                    instruction,
                    imageUrlAndInstructionTextKey.first,
                    imageUrlAndInstructionTextKey.second
                )
            )
        }

        RijksRoute.fromRoute(route, instructions, targetSpace)
    }

/**
 * Returns the chosen extra's imageUrl and instructionLabelKey, or two nulls when filteredExtras is
 * null or nothing matches. One candidate is the first non-wayfinding extra whose fromSpaceName
 * matches the source name. The other is the last wayfinding-step extra.
 */
fun findImageUrlAndInstructionOverrideKeyForInstruction(instructionSourceSpaceName: String, filteredExtras: List<RoutingExtrasItem>?, findExtraOnTargetSpace: Boolean): Pair<String?, String?>{
    val instructionImageDetails = filteredExtras?.filterNot { it.isWayFindingStep }?.find { instructionSourceSpaceName.equals(it.fromSpaceName, true) }
    val lastExtraOnRoute = filteredExtras?.findLast { extra -> extra.isWayFindingStep }
    // Prefer the last wayfinding step when looking at the target space, otherwise the extra starting at the source space
    val extraItem = if(findExtraOnTargetSpace) lastExtraOnRoute ?: instructionImageDetails else instructionImageDetails ?: lastExtraOnRoute
    return Pair(extraItem?.imageUrl, extraItem?.instructionLabelKey)
}

/**
 * Builds one sub-instruction per wayfinding-step extra, skipping those that start at the
 * instruction's first space. The previous sub-instruction is passed on so that each one starts
 * where the last left off.
 */
private fun createSubInstructions(targetSpaces: List<MapSpace>,
                                  extras: List<RoutingExtrasItem>): MutableList<RijksSubInstruction> {
    val subInstructions = mutableListOf<RijksSubInstruction>()
    val extrasInWayFindingMode = mutableListOf<RoutingExtrasItem>()

    extras.forEach { extra ->
        if (extra.isWayFindingStep) {
            extrasInWayFindingMode.add(extra)
        }
    }

    extrasInWayFindingMode.forEach { extra ->
        if (!extra.fromSpaceName.equals(targetSpaces.first().entity.name, true)) {
            val instruction = createSubInstruction(extra, extras, targetSpaces, subInstructions.lastOrNull())

            if (instruction != null)
                subInstructions.add(instruction)
        }
    }

    return subInstructions
}

private fun createSubInstruction(extra: RoutingExtrasItem,
                                 extras: List<RoutingExtrasItem>,
                                 targetSpaces: List<MapSpace>,
                                 previousInstruction: RijksSubInstruction?): RijksSubInstruction? {
    val fromSpace = targetSpaces.firstOrNull { space -> space.entity.name.equals(extra.fromSpaceName, true) }
    val destinationSpace = targetSpaces.firstOrNull { space -> space.entity.name.equals(extra.toSpaceName, true) }

    if (fromSpace != null && destinationSpace != null) {
        // Spaces run from the previous sub-instruction's target space, or index 0, up to but not
        // including the extra's from space. For example, spaces [S0..S4] with previous target S1
        // and from space S3 give [S1, S2].
        val startIndex = previousInstruction?.targetSpace?.let { targetSpaces.indexOf(it) } ?: 0
        val spacesForInstruction = targetSpaces.subList(startIndex, targetSpaces.indexOf(fromSpace))
        val targetSpaceName = spacesForInstruction.firstOrNull()?.entity?.name

        val imageUrlAndInstructionTextKey = targetSpaceName?.let {
            // Only extras listed before this one are searched, and the source-space match is
            // preferred over the last wayfinding step.
            findImageUrlAndInstructionOverrideKeyForInstruction(it, extras.takeWhile { it != extra }, false)
        }

        return RijksSubInstruction(fromSpace, spacesForInstruction, imageUrlAndInstructionTextKey?.first, imageUrlAndInstructionTextKey?.second)
    }
    return null
}

/**
 * Each consecutive pair of spaces is checked, so n spaces yield at most n-1 extras, in route
 * order.
 */
private fun getAllExtrasOnRoute(targetSpaces: List<MapSpace>, extras: List<RoutingExtrasItem>): List<RoutingExtrasItem> {
    val extrasOnRoute = mutableListOf<RoutingExtrasItem>()

    targetSpaces.forEachIndexed { index, space ->
        val nextSpace = targetSpaces.getOrNull(index + 1)

        val extra = getExtraForSpaces(nextSpace, space, extras)

        if (extra != null) {
            extrasOnRoute.add(extra)
        }
    }

    return extrasOnRoute
}

private fun getExtraForSpaces(nextSpace: MapSpace?,
                              space: MapSpace,
                              extras: List<RoutingExtrasItem>): RoutingExtrasItem? {

    // The last space has no successor and matches nothing. Otherwise the first extra whose from
    // and to names both match, ignoring case, is used.
    return if (nextSpace != null) {
        extras.firstOrNull {
            it.fromSpaceName.equals(space.entity.name, true)
                    && it.toSpaceName.equals(nextSpace.entity.name, true)
        }
    } else null
}

/**
 * Text is given only for atrium destinations. With includeGalleryTimes and a
 * museumDeviceWayfinding value, that value is used; otherwise the override's plain text is used.
 */
private fun getInitialInstructionText(destinationSpace: MapSpace?, override: InstructionOverride?, includeGalleryTimes: Boolean) =
    if (destinationSpace?.inAtrium() == true) {
        if (includeGalleryTimes && override?.museumDeviceWayfinding != null) {
            override.museumDeviceWayfinding
        } else {
            override?.text
        }
    } else {
        null
    }

fun List<RijksRoute>.getShortestRoute(): RijksRoute? {
    // Returns null for an empty list. Among equal distances, the earlier route in the list wins,
    // because sortedBy is stable.
    return this.sortedBy { it.distanceWithFloorChanges }.firstOrNull()
}

private fun List<TourWaypoint>.toWaypoints(): List<FloorPosition> {
    return map { FloorPosition(it.floor, GeoLatLng(it.latitude, it.longitude)) }
}

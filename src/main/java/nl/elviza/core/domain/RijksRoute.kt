/*
 * Holds a computed route: the app's instruction list, the target space, and the raw distance,
 * path, positioned instructions, source and target taken from the library Route.
 * distanceWithFloorChanges adds a fixed cost for each floor change, reading floors from the
 * source, from each main instruction and from the target. Both derived values are computed lazily
 * and cached; in PUBLICATION mode, concurrent first reads may each compute a value, but only one
 * result is kept.
 */
package nl.elviza.core.domain

import com.dalrovex.maps.FloorPosition

import kotlin.LazyThreadSafetyMode.PUBLICATION

import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.Route

class RijksRoute(
    val instructions: List<RijksInstruction>,
    /** The space the route should go to */
    val targetSpace: MapSpace,
    private val distance: Double,
    private val path: List<Any>,
    private val positionedMovinInstructions: List<Any>,
    val source: FloorPosition,
    val target: FloorPosition
) {
    /**
     * All floors passed along the route, from the source floor to the target floor
     */
    private val orderedFloors: List<Double> by lazy(PUBLICATION) {
        // Sub instructions are skipped because they have no floor list. For example, source floor
        // 0, one main instruction with floors [0, 1] and target floor 2 give [0.0, 0.0, 1.0, 2.0].
        listOf(source.floor.toDouble()) +
            instructions.filterIsInstance<RijksMainInstruction>()
                .flatMap { it.floorsExcludingTarget } +
            target.floor.toDouble()
    }

    /**
     * Distance, a floor change distance is added
     */
    val distanceWithFloorChanges: Double by lazy(PUBLICATION) {
        // remove floors that are the same as the previous floor
        var lastFloor = source.floor.toDouble()
        // Counts the entries that differ from the entry before them, starting from the source
        // floor, so the first entry never counts. [0.0, 0.0, 1.0, 2.0] gives 2 changes, and a raw
        // distance of 40 becomes 2 * 15 + 40 = 70.
        val numberOfFloorChanges = orderedFloors.count { floor ->
            if (floor != lastFloor) {
                lastFloor = floor
                true
            } else {
                false
            }
        }

        // every floor change adds a fixed distance of 15
        numberOfFloorChanges * 15 + distance
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RijksRoute) return false

        if (instructions != other.instructions) return false
        if (targetSpace != other.targetSpace) return false
        // compareTo is used instead of != so that NaN equals NaN and -0.0 differs from 0.0, which
        // matches Double.hashCode below.
        if (distance.compareTo(other.distance) != 0) return false
        if (path != other.path) return false
        if (positionedMovinInstructions != other.positionedMovinInstructions) return false
        if (source != other.source) return false
        if (target != other.target) return false

        return true
    }

    override fun hashCode(): Int {
        var result = instructions.hashCode()
        result = 31 * result + targetSpace.hashCode()
        result = 31 * result + distance.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + positionedMovinInstructions.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + target.hashCode()
        return result
    }

    override fun toString(): String {
        return "RijksRoute(instructions=$instructions, targetSpace=$targetSpace, distance=$distance, path=$path, positionedMovinInstructions=$positionedMovinInstructions, source=$source, target=$target)"
    }

    companion object {
        /**
         * distance, path, positioned instructions, source and target come from the library Route;
         * the instructions and the target space come from the caller.
         */
        fun fromRoute(
            route: Route,
            rijksInstructions: List<RijksInstruction>,
            toSpace: MapSpace
        ) = RijksRoute(
            instructions = rijksInstructions,
            targetSpace = toSpace,
            distance = route.distance,
            path = route.path,
            positionedMovinInstructions = route.positionedMovinInstructions,
            source = route.source,
            target = route.target
        )
    }

}

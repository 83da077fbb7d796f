/*
 * Holds stops parsed from JSON and can derive a copy limited to stops flagged for discover mode.
 */
package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.AllRijksStopsJson

data class AllRijksStops(
    val stops: List<Stop>,
) : Serializable {
    companion object {
        fun fromJson(json: AllRijksStopsJson): AllRijksStops {
            return AllRijksStops(
                stops = json.stops?.mapNotNull { Stop.fromJson(it) } ?: emptyList(),
            )
        }

        fun filterDiscoverOnlyStops(allRijksStops: AllRijksStops): AllRijksStops {
            // Builds a new list in input order and leaves the given instance unchanged.
            val discoverOnlyStops = mutableListOf<Stop>()
            allRijksStops.stops.forEach { stop ->
                if (stop.includeInDiscoverMode)
                    discoverOnlyStops.add(stop)
            }
            return AllRijksStops(stops = discoverOnlyStops)
        }
    }
}

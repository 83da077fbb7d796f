/*
 * Turns tour stop JSON into a map of stops keyed by guid. Each item goes through Stop.fromJson.
 * Items it rejects are logged at debug level with their list index and then filtered out.
 */
package nl.elviza.core.domain

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.io.Serializable
import nl.elviza.core.services.json.TourStopsJson

data class AllStops(
    val all: Map<String, Stop>,
) : Serializable {
    companion object {
        fun fromJson(json: TourStopsJson): AllStops {
            // associateBy keeps the last stop for a repeated guid, so an earlier stop with the
            // same guid is lost.
            val stops = json.stops
                .mapIndexed { index, stopItemJson ->
                    Stop.fromJson(stopItemJson).also {
                        if (it == null) {
                            // If no logger is set, rejected stops are dropped without any log.
                            Tolbaaken.logger?.let { logger ->
                                Tolbaaken.log(
                                    logger,
                                    null,
                                    "Stop $index not converted to Stop: $stopItemJson",
                                    null,
                                    TolbaakenLogLevel.Debug,
                                )
                            }
                        }
                    }
                }
                .filterNotNull()
                .associateBy { it.guid }
            return AllStops(stops)
        }
    }
}

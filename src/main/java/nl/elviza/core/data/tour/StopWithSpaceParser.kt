/*
 * Pairs tour stops with their map spaces by looking up each stop's space entity name in the map
 * data; a stop without a match is logged as an error and dropped.
 */
package nl.elviza.core.data.tour

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.q42.tolbaaken.TolbaakenLogger
import nl.q42.movin_manager.MapData
import nl.q42.movin_manager.MapSpace
import nl.elviza.core.domain.Stop
import nl.elviza.core.domain.StopWithSpace

class StopWithSpaceParser
{
    fun mapToStopWithSpace(stop: Stop, mapData: MapData): StopWithSpace? = findMovinSpace(stop, mapData)?.let { StopWithSpace(stop, it) }

    // Keeps input order and skips nulls, so three stops with one unmatched space give two results.
    fun mapToStopsWithSpace(stops: List<Stop>, mapData: MapData): List<StopWithSpace> = stops.mapNotNull { mapToStopWithSpace(it, mapData) }

    fun findMovinSpace(stop: Stop, mapData: MapData): MapSpace?
    {
        val mapSpace = mapData.spaceEntityForName(stop.movinSpaceEntityName)

        if (mapSpace == null)
        {
            // Stops without a MovinSpace are filtered out.
            val message = "No space found at movin for ${stop.movinSpaceEntityName}. Filtering out stop."
            val exception = IllegalArgumentException(message)
            val logger: TolbaakenLogger? = Tolbaaken.logger
            // Logging is skipped when no logger is set; the exception is never thrown.
            if (logger != null)
            {
                Tolbaaken.log(logger, null, message, exception, TolbaakenLogLevel.Error)
            }
        }

        return mapSpace
    }
}

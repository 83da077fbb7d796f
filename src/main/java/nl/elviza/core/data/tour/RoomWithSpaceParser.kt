/*
 * Pairs a search room with the map space whose name matches the room's space name, returning null
 * and logging an error when the map data has no such space.
 */
package nl.elviza.core.data.tour

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.q42.tolbaaken.TolbaakenLogger
import nl.q42.movin_manager.MapData
import nl.q42.movin_manager.MapSpace
import nl.elviza.core.data.tour.search.Room
import nl.elviza.core.domain.RoomWithSpace

class RoomWithSpaceParser
{
    fun mapToRoomWithSpace(room: Room, mapData: MapData): RoomWithSpace? = findMovinSpace(room, mapData)?.let { RoomWithSpace(room, it) }

    private fun findMovinSpace(room: Room, data: MapData): MapSpace?
    {
        val mapSpace = data.spaceEntityForName(room.spaceName)

        if (mapSpace == null)
        {
            // Rooms without a MovinSpace are filtered out.
            val message = "No space found at movin for ${room.spaceName}. Filtering out room."
            val exception = IllegalArgumentException(message)
            // The exception is only built to carry a stack trace into the log; it is never thrown,
            // and nothing is logged when no logger is installed.
            val logger: TolbaakenLogger? = Tolbaaken.logger
            if (logger != null)
            {
                Tolbaaken.log(logger, null, message, exception, TolbaakenLogLevel.Error)
            }
        }

        return mapSpace
    }
}

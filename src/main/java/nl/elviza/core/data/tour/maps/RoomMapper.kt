/*
 * Maps a room DTO field by field onto the domain Room, wrapping roomId in RoomId.
 */
package nl.elviza.core.data.tour.maps

import nl.elviza.core.domain.tour.maps.Room
import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.core.services.json.maps.RoomDTO

fun RoomDTO.toRoom() = Room(
    RoomId(roomId),
    floor,
    roomName,
    roomLabel,
    roomSubType
)

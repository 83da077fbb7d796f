/*
 * Pairs a room id with the floor number that NavigationNode.floorNr reads.
 */
package nl.elviza.core.domain.tour.maps

data class NavigationRoom(val id: RoomId, val floorNr: Int)

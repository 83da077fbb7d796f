/*
 * Wraps a room's string id, serializable by kotlinx.serialization and by Java serialization.
 */
package nl.elviza.core.domain.tour.maps

import kotlinx.serialization.Serializable

@Serializable
data class RoomId(val value: String) : java.io.Serializable

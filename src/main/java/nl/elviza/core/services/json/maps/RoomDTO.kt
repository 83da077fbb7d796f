/*
 * Serializable room record; only roomLabel may be missing from input, becoming null.
 */
package nl.elviza.core.services.json.maps

import kotlinx.serialization.Serializable

@Serializable
data class RoomDTO(
    val roomId: String,
    val floor: Int,
    val roomName: String,
    val roomLabel: String? = null,
    val roomSubType: String,
)

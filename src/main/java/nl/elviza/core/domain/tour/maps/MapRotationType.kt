/*
 * Maps the JSON rotation names "horizontal" and "rotatedCanFlip" to these constants.
 */
package nl.elviza.core.domain.tour.maps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class MapRotationType {

    @SerialName("horizontal")
    HORIZONTAL,

    @SerialName("rotatedCanFlip")
    ROTATED_CAN_FLIP,
}

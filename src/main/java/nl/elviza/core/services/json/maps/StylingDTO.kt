/*
 * Holds map styling for kotlinx.serialization; only symbolizer is required, while absent keys
 * decode as null, or as ROTATED_CAN_FLIP for rotationType.
 */
package nl.elviza.core.services.json.maps

import kotlinx.serialization.Serializable
import nl.elviza.core.domain.tour.maps.MapRotationType

@Serializable
data class StylingDTO(
    val strokeColor: String? = null,
    val dashArray: List<Float>? = null,
    val strokeWidth: Float? = null,
    val rotationType: MapRotationType = MapRotationType.ROTATED_CAN_FLIP,
    val fillColor: String? = null,
    val fontSize: Float? = null,
    val textProperty: String? = null,
    val symbolizer: String,
)

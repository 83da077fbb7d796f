/*
 * Pairs a required StylingDTO and baseType with an optional subType.
 */
package nl.elviza.core.services.json.maps

import kotlinx.serialization.Serializable

@Serializable
data class StylingLayerDTO(
    val styling: StylingDTO,
    val baseType: String,
    val subType: String? = null,
)

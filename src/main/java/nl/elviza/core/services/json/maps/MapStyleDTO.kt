package nl.elviza.core.services.json.maps

import kotlinx.serialization.Serializable

/**
 * As a data class, two styles are equal when their layer lists match element by element.
 */
@Serializable
internal data class MapStyleDTO(val layers: List<StylingLayerDTO>)

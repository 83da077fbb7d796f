/*
 * Serializable data class holding a map's list of styling layers.
 */
package nl.elviza.core.services.json.maps

import kotlinx.serialization.Serializable

@Serializable
data class MapStyleDTO(val layers: List<StylingLayerDTO>)

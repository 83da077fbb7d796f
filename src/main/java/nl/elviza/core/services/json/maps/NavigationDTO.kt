/*
 * Serializable navigation graph decoded as a flat list of nodes.
 */
package nl.elviza.core.services.json.maps

import kotlinx.serialization.Serializable

@Serializable
class NavigationDTO(val nodes: List<NavigationNodeDTO>)

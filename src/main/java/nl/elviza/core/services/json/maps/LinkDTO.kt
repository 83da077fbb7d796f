/*
 * Serializable edge to a target node, with a cost, an optional accessibility and the target floor;
 * a missing toMicrioId decodes as null.
 */
package nl.elviza.core.services.json.maps

import kotlinx.serialization.Serializable

@Serializable
class LinkDTO(
    val toId: String, val cost: Int, val accessibility: AccessibilityDTO?,
    @Suppress("unused") // deserialized
    private val toFloor: Int, val toMicrioId: String? = null
)

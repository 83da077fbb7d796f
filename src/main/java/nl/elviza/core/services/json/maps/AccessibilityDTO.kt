/*
 * Serializable enum for how a link is traversed, decoded from its constant names.
 */
package nl.elviza.core.services.json.maps

import kotlinx.serialization.Serializable

@Serializable
enum class AccessibilityDTO {
    Flat,
    Stairs,
    Elevator,
}

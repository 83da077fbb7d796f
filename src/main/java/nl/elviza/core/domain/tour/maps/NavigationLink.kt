/*
 * An edge from one NodeId to another, carrying a cost, accessibility data and an optional
 * toMicrioId.
 */
package nl.elviza.core.domain.tour.maps

import nl.elviza.core.services.json.maps.AccessibilityDTO

data class NavigationLink(
    val from: NodeId,
    val to: NodeId,
    val cost: Int,
    val accessibility: AccessibilityDTO,
    val toMicrioId: String? = null,
)

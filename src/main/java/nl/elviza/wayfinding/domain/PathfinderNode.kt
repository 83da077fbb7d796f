/*
 * Holds one graph vertex for route search: an id, a map position and its outgoing navigation
 * links.
 */
package nl.elviza.wayfinding.domain

import com.google.android.gms.maps.model.LatLng
import nl.elviza.core.domain.tour.maps.NavigationLink
import nl.elviza.core.domain.tour.maps.NodeId

internal data class PathfinderNode(
    val id: NodeId,
    val position: LatLng,
    val links: List<NavigationLink>
)

/*
 * Pairs a route instruction with the floor position it belongs to.
 */
package nl.q42.movin_manager

import com.dalrovex.maps.FloorPosition
import com.dalrovex.routing.MovinRouteInstruction

data class PositionedMovinInstruction(val position: FloorPosition, val instruction: MovinRouteInstruction)

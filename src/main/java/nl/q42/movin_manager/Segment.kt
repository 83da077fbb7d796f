/*
 * Pairs one route instruction with an untyped list of floor positions.
 */
package nl.q42.movin_manager

import com.dalrovex.routing.MovinRouteInstruction

data class Segment(val movinRouteInstruction: MovinRouteInstruction, val floorPositionsPath: List<*>)

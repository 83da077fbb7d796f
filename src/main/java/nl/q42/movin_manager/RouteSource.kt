/*
 * Holds a route's source space, item type and optional sourceStopMmt.
 */
package nl.q42.movin_manager

data class RouteSource(val type: MapItemType, val sourceStopMmt: String?, val space: MapSpace)

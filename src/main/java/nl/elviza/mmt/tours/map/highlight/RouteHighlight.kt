/*
 * Holds a route path, its floor and a distance flag.
 */
package nl.elviza.mmt.tours.map.highlight

import nl.q42.movin_manager.MapLine

data class RouteHighlight(val path: MapLine?, val keepDistanceFromTarget: Boolean, val floor: Double)

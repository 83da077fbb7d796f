/*
 * Bundles a route's source, target, optional previous target and the open-map parameters used to
 * build them.
 */
package nl.elviza.mmt.tours.map.viewmodel

import nl.q42.movin_manager.RouteSource
import nl.q42.movin_manager.RouteTarget
import nl.elviza.mmt.tours.map.OpenMapParams

data class RouteSourceAndTarget(
    val source: RouteSource,
    val target: RouteTarget,
    val previousTarget: RouteTarget?,
    val openMapParams: OpenMapParams
)

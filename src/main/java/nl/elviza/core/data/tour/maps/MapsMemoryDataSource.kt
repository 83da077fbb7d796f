/*
 * Holds map data in memory as one shared object for the whole process: each value starts as null,
 * its setter replaces it whole, and its getter returns it as stored, so null means nothing has
 * been stored yet.
 */
package nl.elviza.core.data.tour.maps

import nl.elviza.core.domain.tour.maps.MapFeature
import nl.elviza.core.domain.tour.maps.MapStyle
import nl.elviza.core.domain.tour.maps.NavigationNode
import nl.elviza.core.domain.tour.maps.Room
import nl.elviza.core.domain.tour.maps.RoomId

object MapsMemoryDataSource {
    private var mapStyle: MapStyle? = null
    private var mapFeatures: List<MapFeature>? = null
    private var navigationNodes: List<NavigationNode>? = null
    /**
     * getRooms returns this map itself, not a copy, so callers add and remove entries in place.
     * LinkedHashMap keeps them in insertion order.
     */
    private val rooms: MutableMap<String, Map<RoomId, Room>> = LinkedHashMap()

    fun getMapStyle(): MapStyle? = mapStyle

    fun setMapStyle(mapStyle: MapStyle?) {
        this.mapStyle = mapStyle
    }

    fun getMapFeatures(): List<MapFeature>? = mapFeatures

    fun setMapFeatures(mapFeatures: List<MapFeature>?) {
        this.mapFeatures = mapFeatures
    }

    fun getNavigationNodes(): List<NavigationNode>? = navigationNodes

    fun setNavigationNodes(navigationNodes: List<NavigationNode>?) {
        this.navigationNodes = navigationNodes
    }

    fun getRooms(): MutableMap<String, Map<RoomId, Room>> = rooms
}

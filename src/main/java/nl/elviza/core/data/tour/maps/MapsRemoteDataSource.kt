/*
 * Loads map features, navigation nodes, map styling and rooms from caller-given URLs through
 * MapsApi and converts each response to domain types. Every fetch switches to Dispatchers.IO,
 * wraps the API call with mapToActionResult, then converts the payload through ActionResult's map;
 * the four share only the api and need no call order.
 */
package nl.elviza.core.data.tour.maps

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.common.actionresult.map
import nl.elviza.core.common.actionresult.mapToActionResult
import nl.elviza.core.domain.tour.maps.MapFeature
import nl.elviza.core.domain.tour.maps.MapStyle
import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.core.services.MapsApi

class MapsRemoteDataSource(
    private val api: MapsApi,
) {
    suspend fun fetchMapFeatures(geoJsonUrl: String): ActionResult<List<MapFeature>>  =
        withContext(Dispatchers.IO) {
            // mapNotNull drops features whose toMapFeature returns null, so the list can be
            // shorter than the fetched collection.
            mapToActionResult { api.fetchMapFeatures(geoJsonUrl) }
                .map { collection -> collection.features.mapNotNull { it.toMapFeature() } }
        }

    suspend fun fetchNavigationNodes(navigationNodesUrl: String) =
        withContext(Dispatchers.IO) {
            mapToActionResult { api.fetchNavigationNodes(navigationNodesUrl) }
                .map { navigation -> navigation.nodes.map { it.toNavigationNode() } }
        }

    suspend fun fetchMapStyling(mapStylingUrl: String):ActionResult<MapStyle> =
        withContext(Dispatchers.IO) {
            mapToActionResult { api.fetchMapStyling(mapStylingUrl) }
                .map { it.toMapStyle() }
        }

    suspend fun fetchRooms(roomsUrl: String) =
        withContext(Dispatchers.IO) {
            mapToActionResult { api.fetchRooms(roomsUrl) }
                .map { rooms -> rooms.associate { RoomId(it.roomId) to it.toRoom() } }
        }
}

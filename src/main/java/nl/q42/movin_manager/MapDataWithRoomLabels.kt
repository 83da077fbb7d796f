/*
 * Pairs map data with space labels grouped by an integer floor key.
 */
package nl.q42.movin_manager

data class MapDataWithRoomLabels(
    val mapData: MapData,
    val mapDataFloorLabels: HashMap<Int, List<MapMarker.SpaceLabel>>,
)

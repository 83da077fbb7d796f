package nl.elviza.maps.presentation

import java.util.concurrent.ConcurrentHashMap

/**
 * One tile provider per floor, shared by the view model that sets its shapes and the map that
 * shows its tiles.
 */
object MuseumTileProvider {
    private val floorTileProviders = ConcurrentHashMap<Int, MuseumFloorTileProvider>()

    fun getFloorTileProvider(floor: Int): MuseumFloorTileProvider =
        floorTileProviders.getOrPut(floor) { MuseumFloorTileProvider(floor) }
}

/*
 * Bundles the loaded map data with its ready Google map and routing extras.
 */
package nl.elviza.mmt.tours.map

import com.google.android.gms.maps.GoogleMap
import nl.q42.movin_manager.MapData
import nl.elviza.core.domain.RoutingExtras

data class ReadyMap(
    val mapData: MapData,
    val map: GoogleMap,
    val routingsExtras: RoutingExtras,

    )

/*
 * Turns a JSON waypoint into a serializable position with a floor, built only when latitude,
 * longitude and floor are all present; otherwise logEmptyValue supplies the result.
 */
package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.TourWaypointJson

data class TourWaypoint(
    val latitude: Double,
    val longitude: Double,
    val floor: Float
) : Serializable {

    companion object {
        fun fromJson(json: TourWaypointJson): TourWaypoint? = with(json) {
            if (floor != null && longitude != null && latitude != null) TourWaypoint(latitude, longitude, floor)
            else logEmptyValue(json)
        }
    }
}

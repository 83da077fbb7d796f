/*
 * Turns tour instruction-override JSON into a serializable value of waypoints plus an optional
 * text and an optional museum-device wayfinding string, compared by value across all three fields.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.TourInstructionOverrideJson

class InstructionOverride(val waypoints: List<TourWaypoint>, val text: String?, val museumDeviceWayfinding: String?): Serializable {
   companion object {
       /**
        * Waypoints that TourWaypoint.fromJson maps to null are dropped, so an empty list still
        * builds an override; only a missing waypoints list falls through to logEmptyValue(json).
        */
       fun fromJson(json: TourInstructionOverrideJson) = json.waypoints?.mapNotNull {
           TourWaypoint.fromJson(it)
       }?.let { InstructionOverride(it, json.text, json.museumDeviceWayfinding) } ?: logEmptyValue(json)
   }

    override fun toString(): String {
        return "InstructionOverride(waypoints=$waypoints, text=$text, museumDeviceWayfinding=$museumDeviceWayfinding)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstructionOverride) return false

        if (waypoints != other.waypoints) return false
        if (text != other.text) return false
        if (museumDeviceWayfinding != other.museumDeviceWayfinding) return false

        return true
    }

    /**
     * Mixes the same three fields that equals compares, counting a null as 0.
     */
    override fun hashCode(): Int {
        var result = waypoints.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (museumDeviceWayfinding?.hashCode() ?: 0)
        return result
    }
}

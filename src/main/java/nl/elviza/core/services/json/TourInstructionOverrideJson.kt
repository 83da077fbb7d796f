/*
 * JSON shape with three optional fields, all nullable, read and written by
 * TourInstructionOverrideJsonJsonAdapter.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TourInstructionOverrideJson(
        val waypoints: List<TourWaypointJson>?,
        val text: String?,
        val museumDeviceWayfinding: String?
)

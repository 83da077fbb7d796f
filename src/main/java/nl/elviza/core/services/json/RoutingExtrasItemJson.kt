/*
 * Describes one routing extras item. Every field is nullable, and four JSON names (from, to,
 * instructionKey, wayfindingStep) differ from their Kotlin property names.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoutingExtrasItemJson(
    @Json(name = "from") val fromSpaceLabel: String?,
    @Json(name = "to") val toSpaceLabel: String?,
    @Json(name = "imageUrl") val imageUrl: String?,
    @Json(name = "instructionKey") val instructionLabelKey: String?,
    @Json(name = "wayfindingStep") val isWayFindingStep: Boolean?,
    @Json(name = "startOnly") val startOnly: Boolean?,
    @Json(name = "targetFeature") val targetFeature: String?
)

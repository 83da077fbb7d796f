/*
 * Holds an optional list of routing extras items under the name items.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoutingExtrasJson(
    @Json(name = "items") val items: List<RoutingExtrasItemJson>?
)

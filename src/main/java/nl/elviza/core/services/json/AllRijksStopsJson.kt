/*
 * Moshi model for a JSON object whose "stops" array may be absent or null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AllRijksStopsJson(
    @Json(name = "stops")
    val stops: List<StopItemJson>?,
)

/*
 * Wraps an optional stop item from an art object search, for Moshi.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass
import nl.elviza.core.services.json.StopItemJson

@JsonClass(generateAdapter = true)
data class SearchArtObjectsWithStopsResults(
    val stop: StopItemJson?,
)

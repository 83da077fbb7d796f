/*
 * Wraps one optional stop item read from JSON.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass
import nl.elviza.core.services.json.StopItemJson

@JsonClass(generateAdapter = true)
data class ArtObjectWithStopJson(
    val stop: StopItemJson?
)

/*
 * Model for a request body carrying a list of art object numbers, which must be present.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtObjectNumbersForRouteGeneration(
    val artObjectNumbers: List<String>,
)

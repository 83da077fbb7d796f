/*
 * Wraps the mteSections JSON object, a map from String keys to lists of Strings.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AllRijksSectionsJson(
    @Json(name = "mteSections") val sectionsMap: Map<String, List<String>>
)

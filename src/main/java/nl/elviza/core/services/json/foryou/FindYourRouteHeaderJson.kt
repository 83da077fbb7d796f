/*
 * Header texts: the bar title and header title are required; the image URL may be null.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FindYourRouteHeaderJson(
    val barTitle: String,
    val imageUrl: String?,
    val headerTitle: String,
)

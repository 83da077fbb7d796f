/*
 * Holds an art stream's items as a list that Moshi reads from JSON.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtStreamJson(val items: List<StreamItemJson>)

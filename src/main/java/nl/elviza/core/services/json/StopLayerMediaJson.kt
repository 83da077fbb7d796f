/*
 * Holds one media entry of a stop layer read from JSON, and every field may be null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StopLayerMediaJson(
        val mediaType: String?,
        val url: String?,
        val description: String?,
        val label: String?,
        val details: StopLayerDetailsJson?,
        val isLandscape: Boolean?
)

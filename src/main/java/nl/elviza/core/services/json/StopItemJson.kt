/*
 * Holds one stop item parsed from JSON; only guid is non-null, so its adapter rejects input
 * without a guid, while every other field may be absent or null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StopItemJson(
    val guid: String,
    val roomName: String?,
    val roomId: String?,
    val title: String?,
    val includeInDiscoverMode: Boolean?,
    val mmtCode: String?,
    val objectNumber: String?,
    val image: ImageJson?,
    val layers: List<StopLayerJson>?,
    val transcription: String?,
    val labelText: String?,
    val movinSpaceEntityName: String?,
    val imageTranscription: String?,
)

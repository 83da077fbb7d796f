/*
 * Builds a serializable Stop from StopItemJson and rejects stops that lack layers or an image.
 * Layers are parsed first, and the first usable one becomes the primary layer. The image and the
 * content description are derived only after both checks pass.
 */
package nl.elviza.core.domain

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.io.Serializable
import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.core.services.json.StopItemJson

data class Stop(
    val guid: String,
    val roomName: String?,
    val roomId: RoomId?,
    val mmtCode: String?,
    val title: String?,
    val image: Preview?,
    val primaryLayer: StopLayer?,
    val objectNumber: String?,
    val includeInDiscoverMode: Boolean,
    val layers: List<StopLayer>,
    val contentDescription: ContentDescription?,
    val movinSpaceEntityName: String,
    val imageTranscription: String?,
) : Serializable {
    companion object {
        fun fromJson(json: StopItemJson): Stop? {
            // A stop without a layers list is never built; the result of logEmptyValue is returned
            // as the answer.
            if (json.layers == null) return logEmptyValue(json)

            // Layers whose StopLayer.fromJson returns null are left out before the primary layer
            // is chosen.
            val layers = json.layers.mapNotNull { StopLayer.fromJson(it) }
            // With no image, a Debug message is logged only if Tolbaaken has a logger, and the
            // stop is filtered out by returning null.
            val image = json.image ?: run {
                val logger = Tolbaaken.logger
                if (logger != null) {
                    Tolbaaken.log(
                        logger,
                        null,
                        "Received stop without image, guid ${json.guid}. Filtering it out.",
                        null,
                        TolbaakenLogLevel.Debug
                    )
                }
                return null
            }
            val contentDescription = ContentDescription.fromJson(json)

            // Layer split example: three parsed layers give primaryLayer as the first and layers
            // as the other two, while zero layers give a null primaryLayer and an empty list. A
            // missing includeInDiscoverMode becomes false, and a missing movinSpaceEntityName
            // becomes an empty string.
            return Stop(
                guid = json.guid,
                roomName = json.roomName,
                roomId = json.roomId?.let(::RoomId),
                mmtCode = json.mmtCode,
                title = json.title,
                objectNumber = json.objectNumber,
                includeInDiscoverMode = json.includeInDiscoverMode ?: false,
                image = image.parseImage(),
                primaryLayer = layers.firstOrNull(),
                layers = layers.drop(1),
                contentDescription = contentDescription,
                movinSpaceEntityName = json.movinSpaceEntityName ?: "",
                imageTranscription = json.imageTranscription
            )
        }
    }
}

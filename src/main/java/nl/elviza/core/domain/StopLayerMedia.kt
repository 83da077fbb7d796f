/*
 * Holds one media item of a stop layer and builds it from its JSON form.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.StopLayerMediaJson

data class StopLayerMedia(
    val url: String,
    val mediaType: MediaType,
    val description: String?,
    val label: String?,
    val details: StopLayerDetails?,
    private val isLandscape: Boolean?
) : Serializable {

    companion object {
        fun fromJson(json: StopLayerMediaJson): StopLayerMedia? {
            // A missing url or media type returns whatever logEmptyValue gives, an unrecognised
            // type string returns null directly, and details are converted only when present.
            return StopLayerMedia(
                url = json.url ?: return json.logEmptyValue(),
                mediaType = MediaType.fromString(json.mediaType ?: return json.logEmptyValue()) ?: return null,
                description = json.description,
                label = json.label,
                details = json.details?.let { StopLayerDetails.fromJson(it) },
                isLandscape = json.isLandscape
            )
        }
    }
}

/*
 * Builds the preview for a Micrio image. fromJson fixes an 800 by 800 target box and passes
 * getMicrioUrl the JSON crop, or the whole image when there is no crop. getMicrioUrl asks
 * getMicrioCropSizeString for the region and size part of an IIIF Image API url. That crop is
 * trimmed to the target aspect ratio around a focus point, while the JSON width and height are
 * kept unchanged as size. Instances compare by value.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.ImageJson

class MicrioImagePreview(
    val defaultImageUrl: String,
    val size: Size?,
    val imageTranscription: String?,
) : Serializable {
    companion object {
        fun fromJson(json: ImageJson.MicrioImageJson): MicrioImagePreview {
            // Both bounds are set, so getMicrioCropSizeString always takes its aspect-fitting
            // branch for these previews.
            val targetWidth = 800
            val targetHeight = 800
            val crop = json.crop
            return MicrioImagePreview(
                defaultImageUrl = getMicrioUrl(
                    micrioId = json.micrioId,
                    targetWidth = targetWidth,
                    targetHeight = targetHeight,
                    cropX = crop?.cropX ?: 0,
                    cropY = crop?.cropY ?: 0,
                    cropWidth = crop?.cropWidth ?: json.width,
                    cropHeight = crop?.cropHeight ?: json.height,
                    focusX = crop?.focusPointX,
                    focusY = crop?.focusPointY,
                ),
                size = Size(
                    width = json.width,
                    height = json.height,
                ),
                imageTranscription = json.altText,
            )
        }

        private fun getMicrioUrl(
            micrioId: String,
            targetWidth: Int? = null,
            targetHeight: Int? = null,
            cropX: Int,
            cropY: Int,
            cropWidth: Int,
            cropHeight: Int,
            focusX: Int?,
            focusY: Int?,
        ): String {
            val cropSize = getMicrioCropSizeString(
                targetWidth,
                targetHeight,
                cropX,
                cropY,
                cropWidth,
                cropHeight,
                focusX,
                focusY,
            )
            // The path follows IIIF order region/size/rotation/quality.format, here with rotation
            // 0 and the default quality as webp.
            return "https://iiif.micr.io/$micrioId/$cropSize/0/default.webp"
        }

        private fun getMicrioCropSizeString(
            width: Int?,
            height: Int?,
            cropX: Int,
            cropY: Int,
            cropWidth: Int,
            cropHeight: Int,
            focusX: Int?,
            focusY: Int?,
        ): String {
            // Example with an 800 by 800 target, a 1000 by 500 crop at 0,0 and no focus point: the
            // ratios 1.0 and 2.0 pick the else branch, width becomes 500, focus x 500 gives x 250
            // within 0..500, and the result is 250,0,500,500/500,500.
            if (width != null && height != null) {
                var returnX = cropX
                var returnY = cropY
                val focusX_ = focusX ?: (cropX + cropWidth / 2) // 50% by default (center)
                val focusY_ = focusY ?: (cropY + cropHeight / 2)
                val returnWidth: Int
                val returnHeight: Int
                val targetAspectRatio = width.toDouble() / height.toDouble()
                // A target wider than the crop keeps the crop width and cuts the height, sliding
                // the band vertically toward the focus. Otherwise it keeps the height and slides
                // horizontally. Either way the band is clamped so it stays inside the crop.
                if (targetAspectRatio > cropWidth.toDouble() / cropHeight.toDouble()) {
                    returnWidth = cropWidth
                    returnHeight = (cropWidth.toDouble() / targetAspectRatio).toInt()
                    val maxY = cropY + (cropHeight - returnHeight)
                    returnY = (focusY_ - returnHeight / 2).coerceAtLeast(cropY).coerceAtMost(maxY)
                } else {
                    returnWidth = (cropHeight * targetAspectRatio).toInt()
                    returnHeight = cropHeight
                    val maxX = cropX + (cropWidth - returnWidth)
                    returnX = (focusX_ - returnWidth / 2).coerceAtLeast(cropX).coerceAtMost(maxX)
                }
                // Caps the output at the region's pixels, so the image is never requested larger
                // than the cut.
                val targetWidth = width.coerceAtMost(returnWidth)
                val targetHeight = height.coerceAtMost(returnHeight)
                return "$returnX,$returnY,$returnWidth,$returnHeight/$targetWidth,$targetHeight"
            }
            // With no target bounds, the whole crop region is requested at the largest size,
            // written max.
            val returnWidth: String = if (width == null && height == null) {
                "max"
            } else {
                "$width,$height"
            }
            return "$cropX,$cropY,$cropWidth,$cropHeight/$returnWidth"
        }
    }

    override fun toString(): String {
        return "MicrioImagePreview(defaultImageUrl=$defaultImageUrl, size=$size, imageTranscription=$imageTranscription)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MicrioImagePreview) return false

        if (defaultImageUrl != other.defaultImageUrl) return false
        if (size != other.size) return false
        if (imageTranscription != other.imageTranscription) return false

        return true
    }

    override fun hashCode(): Int {
        var result = defaultImageUrl.hashCode()
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + (imageTranscription?.hashCode() ?: 0)
        return result
    }
}

/*
 * Builds a serializable image preview from artwork preview JSON and produces sized image URLs for
 * it. Without a crop, the URL is the web image URL followed by =s and the maximum dimension. With
 * both a crop and a web image size, resize scales the crop into web image coordinates. queryParams
 * then writes that scaled crop as cx, cy, cw and ch parameters, next to equal w and h bounds.
 */
package nl.elviza.core.domain

import java.io.Serializable
import kotlin.math.ceil
import kotlin.math.floor

import nl.elviza.core.services.json.ArtObjectPreviewJson

/**
 * A model class that represents an image preview.
 */
data class ImagePreview(
        val center: Point,
        val size: Size,
        val crop: Rect?,
        val webImageUrl: String,
        val webImageSize: Size?
) : Serializable {
    companion object {
        /**
         * The JSON is accepted only when both offsets, width, height and url are all non-null;
         * otherwise the result comes from logEmptyValue.
         */
        fun fromJson(json: ArtObjectPreviewJson) =
                if (json.offsetPercentageX != null && json.offsetPercentageY != null
                        && json.width != null && json.height != null && json.url != null) {
                    val center = Point(json.offsetPercentageX, json.offsetPercentageY)
                    val size = Size(json.width, json.height)
                    // The crop starts as null, so URLs from a freshly parsed preview take the
                    // plain =s form.
                    ImagePreview(center, size, crop = null, webImageUrl = json.url, webImageSize = size)
                } else logEmptyValue(json)

        /**
         * For example, maxDimension 800 appends =s800 to the given URL.
         */
        fun urlForImageSize(webImageUrl: String, maxDimension: Int) = "$webImageUrl=s$maxDimension"
    }

    /**
     * Url containing the static image with default size: s800
     */
    val defaultImageUrl: String = urlForMaxSize(800)

    /**
     * Height to width ratio of the image, or of the crop when one is set
     */
    val heightRatio: Float get() = if (crop != null && webImageSize != null) (crop.size.height / crop.size.width).toFloat() else size.height.toFloat() / size.width.toFloat()

    /**
     * Url containing the static image scaled to the given maximum dimension
     */
    fun urlForMaxSize(maxDimension: Int) =
            if (crop != null && webImageSize != null)
                /**
                 * The crop is scaled from the original size to the web image size before it is
                 * written as query parameters.
                 */
                webImageUrl + queryParams(resize(crop, size, webImageSize), maxDimension)
            else
                "$webImageUrl=s$maxDimension"
}

private fun queryParams(previewRect: Rect, maximumSize: Int) = with(previewRect) {
    "?cx=${origin.x.toInt()}&cy=${origin.y.toInt()}&cw=${size.width.toInt()}&ch=${size.height.toInt()}&w=$maximumSize&h=$maximumSize"
}

private fun resize(previewRect: Rect, previewOriginalSize: Size, previewDesiredSize: Size): Rect {
    // The smaller axis ratio is used, so one uniform factor fits both dimensions of the desired
    // size.
    val factor = minOf(previewDesiredSize.width / previewOriginalSize.width, previewDesiredSize.height / previewOriginalSize.height)
    return with(previewRect) {
        // Origins are rounded up and sizes rounded down, with at least 20 per side; at factor 0.5,
        // a crop at (101, 50) sized 300×30 becomes (51, 25) sized 150×20.
        Rect(ceil(origin.x * factor).toInt(), ceil(origin.y * factor).toInt(), maxOf(20, floor(size.width * factor).toInt()), maxOf(20, floor(size.height * factor).toInt()))
    }
}

/*
 * Builds a serializable image preview from classic image JSON. It also derives the URL to load and
 * the height-to-width ratio. JSON without both focal offsets, or with a blank URL, is passed to
 * logEmptyValue instead of becoming a preview. When both a crop and a web image size exist, the
 * URL carries the crop, scaled to the web image, as query parameters. Otherwise it gets a fixed
 * size suffix.
 */
package nl.elviza.core.domain

import java.io.Serializable
import kotlin.math.ceil
import kotlin.math.floor
import nl.elviza.core.services.json.ImageJson

data class ClassicImagePreview(
    val center: Point,
    val size: Size,
    internal val crop: Rect?,
    internal val webImageUrl: String,
    internal val webImageSize: Size?,
) : Serializable {
    val defaultImageUrl: String = urlForDiskCache()

    val heightRatio: Float
        get() = if (crop != null && webImageSize != null) {
            (crop.size.height / crop.size.width).toFloat()
        } else {
            size.height.toFloat() / size.width.toFloat()
        }

    private fun urlForDiskCache(): String {
        return if (crop != null && webImageSize != null) {
            webImageUrl + crop.resize(actualSize = size, targetSize = webImageSize).queryParams(size = 800)
        } else {
            // default thumbnail with suffix
            "$webImageUrl=s800"
        }
    }

    companion object {
        fun fromJson(json: ImageJson.ClassicImageJson): ClassicImagePreview? {
            // fromJson always sets crop to null, so previews it builds take the suffix branch of
            // urlForDiskCache.
            return if (json.offsetPercentageX != null && json.offsetPercentageY != null) {
                if (json.url.isBlank()) {
                    json.logEmptyValue()
                } else {
                    val size = Size(json.width, json.height)
                    ClassicImagePreview(
                        center = Point(json.offsetPercentageX, json.offsetPercentageY),
                        size = size,
                        crop = null,
                        webImageUrl = json.url,
                        webImageSize = size,
                    )
                }
            } else {
                json.logEmptyValue()
            }
        }
    }
}

/**
 * Scales a crop from source-image pixels to requested-image pixels, keeping the aspect ratio;
 * origins round up, sizes round down but never below 20.
 */
private fun Rect.resize(actualSize: Size, targetSize: Size): Rect {
    // The smaller axis factor wins: a 2000x1000 source with an 800x800 target gives min(0.4, 0.8)
    // = 0.4.
    val scale = minOf(targetSize.width / actualSize.width, targetSize.height / actualSize.height)
    return Rect(
        ceil(origin.x * scale).toInt(),
        ceil(origin.y * scale).toInt(),
        maxOf(20, floor(size.width * scale).toInt()),
        maxOf(20, floor(size.height * scale).toInt()),
    )
}

private fun Rect.queryParams(size: Int) =
    "?cx=${origin.x.toInt()}&cy=${origin.y.toInt()}&cw=${this.size.width.toInt()}&ch=${this.size.height.toInt()}&w=$size&h=$size"

/*
 * Turns image JSON into Preview values, keeping nulls where the JSON or the classic parser yields
 * none.
 */
@file:JvmName("PreviewKt")

package nl.elviza.core.domain

import nl.elviza.core.services.json.ArtObjectPreviewJson
import nl.elviza.core.services.json.ImageJson

/**
 * Gives one result per element in order, nulls included, so indexes still line up with the input.
 */
fun List<ImageJson?>.parseImages() = map { it.parseImage() }

fun ImageJson?.parseImage(): Preview? {
    return when (this) {
        is ImageJson.ClassicImageJson -> ClassicImagePreview.fromJson(this)?.let { Preview.ClassicImage(it) }
        is ImageJson.MicrioImageJson -> MicrioImagePreview.fromJson(this).let { Preview.MicrioImage(it) }
        null -> null
    }
}

/**
 * Without its own JVM name, this function would clash with the parseImage extension above, which
 * compiles to the same static signature.
 */
@JvmName("parseImageOf")
fun parseImage(json: ImageJson?) = json.parseImage()

/**
 * Offsets, size and a non-blank url give a classic image, else logEmptyValue's null. A crop is
 * scaled from the full size to the thumbnail size.
 */
fun Preview.Companion.fromJson(json: ArtObjectPreviewJson): Preview? {
    val x = json.offsetPercentageX
    val y = json.offsetPercentageY
    val width = json.width
    val height = json.height
    val url = json.url
    if (x == null || y == null || width == null || height == null || url.isNullOrBlank()) return json.logEmptyValue()
    // Without a crop, the full size also serves as the web image size.
    val size = Size(width, height)
    val crop = json.crop
    return Preview.ClassicImage(
        ClassicImagePreview(
            center = Point(x, y),
            size = size,
            crop = crop?.let { Rect(it.x, it.y, it.width, it.height) },
            webImageUrl = url,
            webImageSize = crop?.let { Size(it.thumbnailWidth, it.thumbnailHeight) } ?: size,
        )
    )
}

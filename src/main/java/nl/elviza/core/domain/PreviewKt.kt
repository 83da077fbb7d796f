@file:JvmName("PreviewKt")

package nl.elviza.core.domain

import nl.elviza.core.services.json.ImageJson

/**
 * Maps one to one, so images that fail to parse stay as null entries and positions are kept.
 */
fun List<ImageJson?>.parseImages() = map { it.parseImage() }

fun ImageJson?.parseImage(): Preview? {
    return when (this) {
        is ImageJson.ClassicImageJson -> ClassicImagePreview.fromJson(this)?.let { Preview.ClassicImage(it) }
        is ImageJson.MicrioImageJson -> MicrioImagePreview.fromJson(this).let { Preview.MicrioImage(it) }
        null -> null
    }
}

fun parseImage(json: ImageJson?) = json.parseImage()

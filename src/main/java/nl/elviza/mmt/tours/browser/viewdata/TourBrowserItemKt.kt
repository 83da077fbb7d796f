@file:JvmName("TourBrowserItemKt")

package nl.elviza.mmt.tours.browser.viewdata

import nl.elviza.core.domain.MediaType
import nl.elviza.core.domain.StopLayerMedia

/**
 * The primary media URL is the minimal identity of a media file.
 * A stop without a primary layer has no media URL.
 */
fun TourBrowserItem.primaryMediaUrl(): String? {
    // Intro and outro always have a URL. A stop has none when it lacks a primary layer or that
    // layer lacks media.
    return when (this) {
        is TourBrowserItem.Intro -> mediaUrl
        is TourBrowserItem.Stop -> primaryLayer?.media?.url
        is TourBrowserItem.Outro -> mediaUrl
    }
}

fun TourBrowserItem.primaryMedia(): StopLayerMedia? {
    // Intro and outro build a new StopLayerMedia on every call. The description is the content
    // description's toString(), the label is the title, and no details are set.
    return when (this) {
        is TourBrowserItem.Intro -> StopLayerMedia(
            url = mediaUrl,
            mediaType = mediaType,
            description = contentDescription?.toString(),
            label = title,
            details = null,
            isLandscape = null,
        )

        is TourBrowserItem.Stop -> primaryLayer?.media
        is TourBrowserItem.Outro -> StopLayerMedia(
            url = mediaUrl,
            mediaType = mediaType,
            description = contentDescription?.toString(),
            label = title,
            details = null,
            isLandscape = null,
        )
    }
}

/**
 * Media type of the primary media, or null when there is none.
 */
fun TourBrowserItem.primaryMediaType(): MediaType? {
    // Follows the same null rules as primaryMediaUrl().
    return when (this) {
        is TourBrowserItem.Intro -> mediaType
        is TourBrowserItem.Stop -> primaryLayer?.media?.mediaType
        is TourBrowserItem.Outro -> mediaType
    }
}

/*
 * Turns tour browser items and single stop-layer media into Media3 MediaItems for a player. The
 * primary media URL serves as both the playable URI and the media ID, and the title and artwork
 * come from the item. The artist falls back to the app name, and the extras carry an analytics
 * media type derived from the media type.
 */
package nl.elviza.mmt.tours.browser.mapper

import android.content.Context

import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

import nl.elviza.core.analytics.RijksAnalyticsMediaType
import nl.elviza.core.domain.MediaType
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.browser.viewdata.primaryMediaType
import nl.elviza.mmt.tours.browser.viewdata.primaryMediaUrl

fun TourBrowserItem.toMediaItem(context: Context): MediaItem {
    // Only a Stop supplies an author, its mmtCode. An intro, an outro or a stop with a null code
    // falls back to the app name.
    val author = (this as? TourBrowserItem.Stop)?.mmtCode ?: context.getString(R.string.app_name)

    // Primary audio counts as main audio, while video from any item is reported as overlay video.
    // An item without media gets the NULL type.
    val mediaType = when (primaryMediaType()) {
        MediaType.Audio -> RijksAnalyticsMediaType.MAIN_AUDIO
        MediaType.Video -> RijksAnalyticsMediaType.OVERLAY_VIDEO
        null -> RijksAnalyticsMediaType.NULL
    }

    // When there is no primary media URL, the builder gets a null URI and an empty media ID.
    return MediaItem.Builder()
        .setUri(primaryMediaUrl()?.toUri())
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(title)
                .setArtist(author)
                .setArtworkUri(preview?.defaultImageUrl?.toUri())
                .setExtras(mediaType.toBundle())
                .build()
        )
        .setMediaId(toMediaId())
        .build()
}

fun StopLayerMedia.toMediaItem(
    context: Context,
): MediaItem {
    val author = details?.speaker ?: context.getString(R.string.app_name)

    // Audio from a layer counts as overlay audio, unlike the main audio used for a browser item.
    val mediaType = when (this.mediaType) {
        MediaType.Audio -> RijksAnalyticsMediaType.OVERLAY_AUDIO
        MediaType.Video -> RijksAnalyticsMediaType.OVERLAY_VIDEO
    }

    return MediaItem.Builder()
        .setUri(url.toUri())
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(details?.title)
                .setArtist(author)
                .setArtworkUri(details?.image?.toUri())
                .setExtras(mediaType.toBundle())
                .build()
        )
        .setMediaId(toMediaId())
        .build()
}

fun TourBrowserItem.hasMedia(): Boolean {
    return primaryMediaUrl() != null
}

fun TourBrowserItem.toMediaId(): String {
    return primaryMediaUrl() ?: ""
}

/**
 * The primary media URL is the minimal identity of a media file.
 */
fun StopLayerMedia.toMediaId(): String {
    return url
}

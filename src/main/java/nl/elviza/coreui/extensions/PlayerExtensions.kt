package nl.elviza.coreui.extensions

import androidx.media3.common.MediaItem
import androidx.media3.common.Player

/**
 * True while the player plays or wants to play and is buffering.
 */
val Player.isPlayingOrBuffering: Boolean
    get() = playWhenReady && (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING)

/**
 * As the property; with a mediaItem, only when that item is the current one.
 */
fun Player.isPlayingOrBuffering(mediaItem: MediaItem? = null): Boolean =
    isPlayingOrBuffering && (mediaItem == null || currentMediaItem.representsSameMedia(mediaItem.mediaId))

fun MediaItem?.representsSameMedia(mediaId: String): Boolean = this?.mediaId == mediaId

/**
 * Loads mediaItem unless it is already the current item, and readies an idle or ended player so
 * that play() starts it.
 */
fun Player.ensureMediaItemIsActive(mediaItem: MediaItem) {
    if (!currentMediaItem.representsSameMedia(mediaItem.mediaId)) setMediaItem(mediaItem)
    if (playbackState == Player.STATE_ENDED) seekToDefaultPosition()
    if (playbackState == Player.STATE_IDLE) prepare()
}

/*
 * Pairs the mapped playback state with the loaded item, and answers what state one media id should
 * show.
 */
package nl.elviza.audiovideoplayer

import androidx.media3.common.MediaItem
import nl.elviza.coreui.extensions.representsSameMedia
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState

/**
 * @param currentMediaItem if null implies nothing is loaded
 * */
public data class PlayerState(
  val playbackState: RijksMediaPlaybackState,
  val currentMediaItem: MediaItem?
)

/**
 * An id that does not match the loaded item reads as IDLE, so views for other media never show the
 * player's state.
 */
public fun PlayerState.playbackState(mediaId: String): RijksMediaPlaybackState =
  when {
    currentMediaItem.representsSameMedia(mediaId) -> playbackState
    else -> RijksMediaPlaybackState.IDLE
  }

/*
 * Exposes a Player's state as a Flow of PlayerState. A listener is added when collection starts
 * and removed when it ends. Each change to the playback state, the item or isPlaying sends a fresh
 * snapshot built by toPlayerState. toPlayerState maps media3's playback state together with
 * isPlayingOrBuffering onto RijksMediaPlaybackState.
 */
package nl.elviza.audiovideoplayer

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.q42.tolbaaken.TolbaakenLogger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onStart
import nl.elviza.coreui.extensions.isPlayingOrBuffering
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState

public fun Player.getPlayerStateFlow(): Flow<PlayerState> = callbackFlow {
  val listener = object : Player.Listener {
    override fun onPlaybackStateChanged(@androidx.media3.common.Player.State playbackState: Int) {
      // trySend does not suspend inside the callback, and with the unlimited buffer below no
      // snapshot is dropped.
      trySend(toPlayerState())
    }
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
      trySend(toPlayerState())
    }
    override fun onIsPlayingChanged(isPlaying: Boolean) {
      trySend(toPlayerState())
    }
  }

  addListener(listener)

  // Keeps the flow open until the collector cancels, then detaches the listener so the player
  // holds no dead callback.
  awaitClose {
    removeListener(listener)
  }
}
  .buffer(capacity = Channel.UNLIMITED)
  .onStart {
    // Collectors get the current state at once instead of waiting for the next change.
    emit(toPlayerState())
  }

public fun Player.toPlayerState(): PlayerState {
  val state = when (playbackState) {
    Player.STATE_IDLE -> RijksMediaPlaybackState.IDLE
    // For example, BUFFERING with isPlayingOrBuffering true gives BUFFERING and false gives
    // PREPARING; READY splits into PLAYING and PAUSED the same way.
    Player.STATE_BUFFERING -> if (isPlayingOrBuffering) {
      RijksMediaPlaybackState.BUFFERING
    } else {
      RijksMediaPlaybackState.PREPARING
    }
    Player.STATE_READY -> if (isPlayingOrBuffering) {
      RijksMediaPlaybackState.PLAYING
    } else {
      RijksMediaPlaybackState.PAUSED
    }
    Player.STATE_ENDED -> RijksMediaPlaybackState.ENDED
    else -> {
      val logger: TolbaakenLogger? = Tolbaaken.logger
      if (logger != null) {
        Tolbaaken.log(logger, null, "Unknown playback state: ${playbackState}", null, TolbaakenLogLevel.Debug)
      }
      RijksMediaPlaybackState.PREPARING
    }
  }

  return PlayerState(
    playbackState = state,
    currentMediaItem = currentMediaItem
  )
}

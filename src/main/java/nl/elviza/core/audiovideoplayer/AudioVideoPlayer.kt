/*
 * Wraps an Android MediaPlayer in a state machine of AudioVideoPlayerState values and exposes it
 * as a MediaController.MediaPlayerControl. switchToSource has to run first: it resets the player,
 * installs listeners that turn MediaPlayer callbacks into state changes, sets the data source and
 * records the source. start, pause, stop and the seek methods check the current state before
 * touching the player. Each transition goes through updateState, which notifies the registered
 * listeners together with the seeking and buffering flags. release discards the MediaPlayer and
 * leaves a fresh one in Idle.
 */
package nl.elviza.core.audiovideoplayer

import android.content.Context
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.SurfaceHolder
import android.widget.MediaController
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.io.Serializable
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import rx.Emitter
import rx.Observable

/**
 * setMediaPlayerDataSource is invoked by switchToSource with the player and the source url, so the
 * caller decides how the data source is applied.
 */
class AudioVideoPlayer(private val context: Context,
                       private val setMediaPlayerDataSource: (MediaPlayer, String) -> Unit) : MediaController.MediaPlayerControl {
  /**
   * release swaps in a new instance without listeners, so switchToSource must run again before
   * playback.
   */
  private var mediaPlayer: MediaPlayer = MediaPlayer()

  /**
   * Current instance of the state machine's state.
   */
  var state: AudioVideoPlayerState = AudioVideoPlayerState.Idle()
    private set

  /**
   * Keyed by the UUID returned from addOnStateChangedListener; each listener gets the state, the
   * seeking flag and the buffering flag.
   */
  private val onStateChangedListeners: MutableMap<UUID, (AudioVideoPlayerState, Boolean, Boolean) -> Unit> = mutableMapOf()

  var source: Source? = null
    private set
  private var seeking: Boolean = false
  private var buffering: Boolean = false

  private var videoSizeCallback: ((videoSize: VideoSize) -> Unit)? = null

  /**
   * Each non-null size reported by the player is forwarded to the callback set in setDisplay; a
   * change back to null is not forwarded.
   */
  var videoSize: VideoSize? by Delegates.observable<VideoSize?>(null, { _, _, newValue ->
    if (newValue != null) {
      videoSizeCallback?.invoke(newValue)
    }
  })

  /**
   * Once subscribed, it emits the player position every 500 ms, and unsubscribing cancels the
   * interval. With DROP backpressure, positions a slow subscriber cannot take are discarded.
   */
  private val currentPositionUpdates: Observable<Int> = Observable
      .create<Int>({ emitter ->

        val intervalSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
            .subscribe({
              emitter.onNext(getCurrentPosition())
            }, { error ->
              Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "Unhandled error", error, TolbaakenLogLevel.Error)
              }
            })

        emitter.setCancellation { intervalSubscription.unsubscribe() }

      }, Emitter.BackpressureMode.DROP)

  /**
   * Returns the duration of the source media or null if the media is not yet prepared
   */
  private fun durationOrNull(): Int? {
    // A non-positive duration counts as unknown, so the states carry null instead, for example 0
    // becomes null.
    return if (mediaPlayer.duration > 0) {
      mediaPlayer.duration
    } else {
      null
    }
  }

  /**
   * Prepares the player for playback, rebuffering the stream if playback has been stopped.
   *
   * A no-op if the player is already prepared for playback.
   */
  private fun prepare(prepareReason: PrepareReason) {
    // go to initialized state to reset
    if (state is AudioVideoPlayerState.Error) {
      // Re-applying the same source resets the player to Initialized, so the check below can start
      // a fresh prepare.
      source?.let { switchToSource(it) }
    }

    if (state.isReadyToPrepare()) {
      updateState(AudioVideoPlayerState.Preparing(prepareReason, source))
      mediaPlayer.prepareAsync()
    } else if (state is AudioVideoPlayerState.Preparing) {
      // Already preparing: only the reason is replaced. For example, pause during a
      // start-triggered prepare turns PREPARE_TO_PLAY into EXPLICIT_PREPARE, so updateState will
      // not auto-start when preparation finishes.
      updateState(AudioVideoPlayerState.Preparing(prepareReason, (state as AudioVideoPlayerState.Preparing).source))
    }
  }

  private fun pause(pauseReason: PauseReason) {
    // Transition to prepared state in case we are not prepared yet.
    prepare(PrepareReason.EXPLICIT_PREPARE)

    if (state.isReadyToPause()) {
      // Transition to paused state
      updateState(AudioVideoPlayerState.Paused(pauseReason, mediaPlayer.currentPosition, durationOrNull(), source))
      mediaPlayer.pause()
    }
  }

  private fun setBuffering(isBuffering: Boolean) {
    buffering = isBuffering
    onStateChangedListeners.values.forEach({
      it.invoke(state, seeking, isBuffering)
    })
  }

  private fun setSeeking(isSeeking: Boolean) {
    seeking = isSeeking
    onStateChangedListeners.values.forEach({
      it.invoke(state, isSeeking, buffering)
    })
  }

  private fun updateState(newState: AudioVideoPlayerState) {
    val previousState = state
    state = newState

    onStateChangedListeners.values.forEach({
      it.invoke(newState, seeking, buffering)
    })

    // Auto-start happens only when a preparation requested by start() completes. start() in
    // Initialized goes to Preparing(PREPARE_TO_PLAY) and calls prepareAsync; the prepared callback
    // then sets Prepared, and this calls start() again.
    if (newState.isReadyToPlay() && previousState is AudioVideoPlayerState.Preparing
        && previousState.reason == PrepareReason.PREPARE_TO_PLAY) {
      start()
    }
  }

  fun addOnStateChangedListener(listener: (AudioVideoPlayerState, Boolean, Boolean) -> Unit): UUID {
    val id = UUID.randomUUID()
    // A new listener gets the current state at once, before it is stored.
    listener.invoke(state, seeking, buffering)
    onStateChangedListeners[id] = listener
    return id
  }

  fun audioFocusGained() {
    // Only a pause caused by losing focus is resumed; an explicit pause stays paused.
    if (state is AudioVideoPlayerState.Paused && (state as AudioVideoPlayerState.Paused).reason == PauseReason.LOST_AUDIO_FOCUS) {
      start()
    }
  }

  fun audioFocusLost() {
    if (state is AudioVideoPlayerState.Started) {
      pause(PauseReason.LOST_AUDIO_FOCUS)
    }
  }

  override fun canPause(): Boolean {
    return true
  }

  override fun canSeekBackward(): Boolean {
    return true
  }

  override fun canSeekForward(): Boolean {
    return true
  }

  override fun getAudioSessionId(): Int {
    return mediaPlayer.audioSessionId
  }

  override fun getBufferPercentage(): Int {
    // Always reports a full buffer, whatever the player is actually buffering.
    return 100
  }

  override fun getCurrentPosition(): Int {
    return mediaPlayer.currentPosition
  }

  /**
   * Any exception thrown while reading the position becomes null instead of propagating.
   */
  fun getCurrentPositionNow() = runCatching { getCurrentPosition().toLong() }.getOrNull()

  override fun getDuration(): Int {
    return mediaPlayer.duration
  }

  override fun isPlaying(): Boolean {
    return state is AudioVideoPlayerState.Started
  }

  override fun pause() {
    pause(PauseReason.EXPLICIT_PAUSE)
  }

  /**
   * Stops the player and removes any currently set source
   */
  fun release() {
    // End is published with the old source before the player is released, and Idle follows after
    // the new player exists, so listeners see both transitions.
    updateState(AudioVideoPlayerState.End(source))

    mediaPlayer.release()

    mediaPlayer = MediaPlayer()

    source = null

    // notify that the player is reset
    updateState(AudioVideoPlayerState.Idle())
  }

  fun removeOnStateChangedListener(identifier: UUID): ((AudioVideoPlayerState, Boolean, Boolean) -> Unit)? {
    return onStateChangedListeners.remove(identifier)
  }

  fun seekForward(msec: Int) {
    if (state.isReadyToSeek()) {
      setSeeking(true)
      // The seek is relative to the current position with no clamping here, so a negative msec
      // seeks backwards.
      mediaPlayer.seekTo(mediaPlayer.currentPosition + msec)
    }
  }

  override fun seekTo(msec: Int) {
    if (state.isReadyToSeek()) {
      setSeeking(true)
      // The seeking flag set above is cleared by the seek-complete listener installed in
      // switchToSource.
      mediaPlayer.seekTo(msec)
    }
  }

  /**
   * Updates the video surface
   */
  fun setDisplay(holder: SurfaceHolder?, videoSizeCallback: ((videoSize: VideoSize) -> Unit)? = null) {
    mediaPlayer.setDisplay(holder)

    // A size that is already known goes straight to the new callback, so a surface attached after
    // the size change still receives it.
    if (videoSize != null && videoSizeCallback != null) {
      videoSizeCallback.invoke(videoSize!!)
    }

    this.videoSizeCallback = videoSizeCallback
  }

  override fun start() {
    prepare(PrepareReason.PREPARE_TO_PLAY)

    if (state.isReadyToPlay()) {
      mediaPlayer.start()

      // Position, duration and start time are captured after mediaPlayer.start().
      updateState(AudioVideoPlayerState.Started(mediaPlayer.currentPosition, durationOrNull(), source, Date()))
    }
  }

  /**
   * Stops the playback process, rebuffering is needed after stopping
   */
  fun stop() {
    if (state.isReadyToStop()) {
      updateState(AudioVideoPlayerState.Stopped(source))

      mediaPlayer.stop()
    }
  }

  fun switchToSource(source: Source) {
    // clear the current data source and release any resources associated with it
    mediaPlayer.reset()
    updateState(AudioVideoPlayerState.Idle())

    // Each listener captures the source parameter, so the states they produce carry that source.
    mediaPlayer.setOnErrorListener({ _: MediaPlayer, i: Int, i2: Int ->
      updateState(AudioVideoPlayerState.Error(source, i, i2))
      true // error has been handled, prevents onCompletionListener from being called
    })

    mediaPlayer.setOnPreparedListener({
      // The seek-complete callback for this rewind arrives in Prepared state, so it only clears
      // the seeking flag and notifies listeners.
      mediaPlayer.seekTo(0)

      updateState(AudioVideoPlayerState.Prepared(source))
    })

    mediaPlayer.setOnSeekCompleteListener {
      if (state is AudioVideoPlayerState.Started) {
        // A new Started or Paused state carries the position reached by the seek.
        updateState(AudioVideoPlayerState.Started(mediaPlayer.currentPosition, durationOrNull(), source, Date()))
      } else if (state is AudioVideoPlayerState.Paused) {
        val pausedState = state as AudioVideoPlayerState.Paused

        updateState(AudioVideoPlayerState.Paused(pausedState.reason, mediaPlayer.currentPosition, durationOrNull(), source))
      }

      setSeeking(false)
    }

    mediaPlayer.setOnInfoListener({ _: MediaPlayer?, what: Int, _: Int ->
      when (what) {
        MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
          setBuffering(true)
        }

        MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
          setBuffering(false)
        }
      }
      // Returning false reports the info as not handled.
      false
    })

    mediaPlayer.setOnCompletionListener {
      // The rewind's seek-complete callback arrives in PlaybackCompleted state, so only the
      // seeking flag is renotified.
      mediaPlayer.seekTo(0)

      updateState(AudioVideoPlayerState.PlaybackCompleted(source))
    }

    mediaPlayer.setOnVideoSizeChangedListener({ _, width, height -> videoSize = VideoSize(width, height) })

    setMediaPlayerDataSource.invoke(mediaPlayer, source.url)

    // ensure player does not go to sleep mode while the player plays
    mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
    mediaPlayer.setScreenOnWhilePlaying(true)

    this.source = source

    // Initialized is published last, after source is assigned, so listeners reading source see the
    // new value.
    updateState(AudioVideoPlayerState.Initialized(source))
  }

  fun togglePlayPause() {
    if (state is AudioVideoPlayerState.Started) {
      // Goes through the explicit pause, so audioFocusGained will not resume it.
      pause()
    } else {
      start()
    }
  }

  companion object

  data class Source(val url: String,
                    val title: String,
                    val subtitle: String,
                    val subtext: String,
                    val albumArtUrl: String?,
                    val startedActivityClassName: String?) : Serializable
}

package nl.elviza.core.audiovideoplayer

import java.util.Date

/**
 * Each state carries the source it applies to; Idle always has none, and only Preparing, Started,
 * Paused, Stopped and End may also hold null.
 */
sealed class AudioVideoPlayerState(val source: AudioVideoPlayer.Source?)
{
    // Initial state, without a source
    // `idle`
    class Idle : AudioVideoPlayerState(null)

    // Has a source. Set using setDataSource()
    // `initialized`
    class Initialized(source: AudioVideoPlayer.Source) : AudioVideoPlayerState(source)

    // Being prepared, see the reason
    // `preparing`
    class Preparing(val reason: PrepareReason, source: AudioVideoPlayer.Source?) : AudioVideoPlayerState(source)

    // Prepared using one of the prepare() calls, or reset() call
    // `prepared`
    class Prepared(source: AudioVideoPlayer.Source) : AudioVideoPlayerState(source)

    // Playback has been started
    // `started`
    class Started(val startPosition: Int,
                  val duration: Int?,
                  source: AudioVideoPlayer.Source?,
                  val playStart: Date) : AudioVideoPlayerState(source)

    // Pause has been called, see the reason
    class Paused(val reason: PauseReason,
                 private val pausePosition: Int,
                 private val duration: Int?,
                 source: AudioVideoPlayer.Source?) : AudioVideoPlayerState(source)

    // When stopped, the media player needs to be prepared() again before starting.
    // `stopped`
    class Stopped(source: AudioVideoPlayer.Source?) : AudioVideoPlayerState(source)

    // An error occurred
    // `error`
    class Error(source: AudioVideoPlayer.Source, val what: Int, val extra: Int) : AudioVideoPlayerState(source)

    // Media track player has reached the end of the playable media track.
    // `playbackCompleted`
    class PlaybackCompleted(source: AudioVideoPlayer.Source) : AudioVideoPlayerState(source)

    // End of life.
    // `end`
    class End(source: AudioVideoPlayer.Source?) : AudioVideoPlayerState(source)

    /**
     * Same set of states as isReadyToStop, isReadyToPlay and isReadyToSeek; Initialized and
     * Stopped still need a prepare first.
     */
    fun hasBeenPrepared(): Boolean = ((this is Prepared) || (this is Started) || (this is Paused) || (this is PlaybackCompleted))

    /**
     * Stopped counts as ready because a stopped player must be prepared again before starting.
     */
    fun isReadyToPrepare(): Boolean = ((this is Initialized) || (this is Stopped))

    fun isReadyToStop(): Boolean = ((this is Prepared) || (this is Started) || (this is Paused) || (this is PlaybackCompleted))

    /**
     * Paused is included, so pausing an already paused player is allowed.
     */
    fun isReadyToPause(): Boolean = ((this is Started) || (this is Paused))

    fun isReadyToPlay(): Boolean = ((this is Prepared) || (this is Started) || (this is Paused) || (this is PlaybackCompleted))

    fun isReadyToSeek(): Boolean = ((this is Prepared) || (this is Started) || (this is Paused) || (this is PlaybackCompleted))
}

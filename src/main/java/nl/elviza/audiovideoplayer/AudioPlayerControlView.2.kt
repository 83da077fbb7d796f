package nl.elviza.audiovideoplayer

import android.animation.Animator
import android.view.animation.Animation
import java.util.Date
import nl.elviza.core.audiovideoplayer.AudioVideoPlayerState
import nl.elviza.core.audiovideoplayer.PrepareReason
import nl.elviza.mmt.R

private fun isSkipButtonsHidden(state: PlayerControlState) : Boolean {
    return (state is PlayerControlState.Paused || state is PlayerControlState.Inert)
}

private fun isPlayButtonHidden(state: PlayerControlState) : Boolean {
    return (state is PlayerControlState.Buffering)
}

private fun isBufferProgressBarHidden(state: PlayerControlState) : Boolean {
    return (state !is PlayerControlState.Buffering)
}

private fun playButtonDrawableResource(state: PlayerControlState) : Int {
    return when (state) {
        is PlayerControlState.Playing -> R.drawable.ic_pause
        else -> R.drawable.ic_play
    }
}

private fun isPlayButtonBackgroundHidden(state: PlayerControlState) : Boolean {
    return (state is PlayerControlState.Playing)
}

private fun isPlayingProgressBarHidden(state: PlayerControlState) : Boolean {
    return (state !is PlayerControlState.Playing && state !is PlayerControlState.Paused)
}

/**
 * Fraction of the track played, from 0 to 1: wall time elapsed since playStart plus startPosition,
 * divided by duration. For example, startPosition 10000 ms, 5000 ms elapsed and duration 60000 ms
 * give 0.25. A null duration gives 0.
 */
private fun progress(state: PlayerControlState.Playing) : Float {
     if (state.duration == null) {
         return 0F
     }
     val dateEpochMillis = Date().time
     val playBackEpochMillis = state.playStart.time
     val playBackProgressMillis = dateEpochMillis - playBackEpochMillis
    // Clamping keeps clock drift or a stale state from pushing the value below 0 or past 1.
    return Math.max(Math.min((playBackProgressMillis.toFloat() + state.startPosition) / state.duration, 1F), 0F)
}

private fun isPlayingSecondsLabelHidden(state: PlayerControlState) : Boolean {
    return (state !is PlayerControlState.Playing)
}

/**
 * Remaining time uses the same elapsed-time sum as progress. The example above leaves 60000 -
 * 15000 = 45000 ms. The result never drops below 0, and a null duration gives 0.
 */
private fun millisecondsToGo(state: PlayerControlState.Playing) : Long {
    if (state.duration == null) {
        return 0L
    }
    val dateEpochMillis = Date().time
    val playBackEpochMillis = state.playStart.time
    val playBackProgressMillis = dateEpochMillis - playBackEpochMillis
    return Math.max(state.duration - (playBackProgressMillis + state.startPosition), 0L)
}

private fun Animator.addOnAnimationEndListener(callback: (animation: Animator) -> Unit) {
    // The listener also implements Animation.AnimationListener, but only the Animator end callback
    // forwards to callback. Every other override does nothing.
    val listener = object: Animation.AnimationListener, Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            callback(animation)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {}
    }
    this.addListener(listener)
}

// Only the control whose url matches the loaded source reflects the player state
internal fun AudioVideoPlayerState.toPlayerControlState(controlUrl: String, isBuffering: Boolean) : PlayerControlState {
    if (source?.url != controlUrl) {
        return PlayerControlState.Inert()
    }
    // Buffering wins over any player state, but only for the control whose url matches the source.
    if (isBuffering) {
        return PlayerControlState.Buffering()
    }
    return when (this) {
        is AudioVideoPlayerState.Idle -> PlayerControlState.Inert()
        is AudioVideoPlayerState.Initialized -> PlayerControlState.Inert()
        is AudioVideoPlayerState.Preparing -> when (reason) {
            // An explicit prepare leaves the control inert. Only a prepare that leads into
            // playback shows buffering.
            PrepareReason.EXPLICIT_PREPARE -> PlayerControlState.Inert()
            PrepareReason.PREPARE_TO_PLAY -> PlayerControlState.Buffering()
        }
        is AudioVideoPlayerState.Prepared -> PlayerControlState.Inert()
        is AudioVideoPlayerState.Started -> PlayerControlState.Playing(startPosition, duration, playStart)
        is AudioVideoPlayerState.Paused -> PlayerControlState.Paused()
        is AudioVideoPlayerState.Stopped -> PlayerControlState.Inert()
        is AudioVideoPlayerState.PlaybackCompleted -> PlayerControlState.Inert()
        is AudioVideoPlayerState.End -> PlayerControlState.Inert()
        is AudioVideoPlayerState.Error -> PlayerControlState.Inert()
    }
}

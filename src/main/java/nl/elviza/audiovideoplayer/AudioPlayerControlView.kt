/*
 * Shows playback controls for one audio source and updates them from a PlayerControlState, which
 * sets which buttons, spinner, progress bar and remaining-time label are visible and whether a
 * circular backdrop is revealed. A state set while the view is attached is applied at once through
 * updateState; otherwise initialStateCalled is cleared and the next onLayout applies it. While the
 * state is Playing the view is a Choreographer frame callback that re-posts itself, recomputing
 * progress and time left from the wall clock against playStart, until a later state or detaching
 * removes it. toPlayerControlState turns the shared player state into the state for a single
 * control.
 */
package nl.elviza.audiovideoplayer

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.ViewAnimationUtils
import android.view.animation.Animation
import android.widget.LinearLayout
import java.util.Date
import nl.elviza.core.audiovideoplayer.AudioVideoPlayerState
import nl.elviza.core.audiovideoplayer.PrepareReason
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.PlayerViewBinding
import nl.elviza.mmt.extensions.setVisible

class AudioPlayerControlView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Choreographer.FrameCallback {
    private val binding = PlayerViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Whether the backdrop is currently revealed; animateBackdrop compares against it so an
     * animation only runs when this changes.
     */
    private var isAnimatedIn = false
    /**
     * False until updateState has run for the current state; onLayout uses it to apply a state
     * that was set while detached.
     */
    private var initialStateCalled = false
    internal var state: PlayerControlState = PlayerControlState.Inert()
        set(value) {
            // Assigning a state that equals the current one does nothing, so updateState is not
            // rerun for it.
            if (field == value) {
                return
            }
            field = value
            if (isAttachedToWindow) {
                updateState()
            } else {
                initialStateCalled = false
            }
        }

    var onPlayClickHandler: (() -> Unit)? = null
    var onSeekBackwardClickHandler: (() -> Unit)? = null
    var onSeekForwardClickHandler: (() -> Unit)? = null

    private fun animateBackdrop() {
        // Only states other than Inert, Paused and Buffering reveal the backdrop.
        val animateIn = when (state) {
            is PlayerControlState.Inert,
            is PlayerControlState.Paused,
            is PlayerControlState.Buffering -> false
            else -> true
        }
        if (isAnimatedIn == animateIn) {
            return
        }

        isAnimatedIn = animateIn

        // The circle centre comes from the backdrop's left/right/top/bottom bounds.
        val cx = (binding.playingBackdrop.left + binding.playingBackdrop.right) / 2
        val cy = (binding.playingBackdrop.top + binding.playingBackdrop.bottom) / 2
        // The large radius is the backdrop's longer side; the small one is half the play button
        // background's width minus the play button's horizontal padding, e.g. width 120 with
        // padding 16 + 16 gives 60 - 32 = 28.
        val startRadius = maxOf(binding.playingBackdrop.width, binding.playingBackdrop.height).toFloat()
        val endRadius = (binding.playButtonBackgroundView.width / 2 - (binding.playButton.paddingLeft + binding.playButton.paddingRight)).toFloat()

        // Revealing grows the circle from the small radius to the large one, and hiding shrinks it
        // back.
        val radius = if (animateIn) endRadius else startRadius
        val targetRadius = if (!animateIn) endRadius else startRadius

        // While the animation runs the backdrop is opaque, and the button background shows only
        // when growing.
        binding.playingBackdrop.alpha = 1f
        binding.playButtonBackgroundView.alpha = if (!animateIn) 0f else 1f

        ViewAnimationUtils.createCircularReveal(binding.playingBackdrop, cx, cy, radius, targetRadius).apply {
            // When the animation ends, the backdrop stays visible after growing and is hidden
            // after shrinking; the button background does the opposite.
            addOnAnimationEndListener {
                binding.playingBackdrop.alpha = if (animateIn) 1f else 0f;
                binding.playButtonBackgroundView.alpha = if (!animateIn) 1f else 0f
            }
            duration = 300
            start()
        }
    }

    /**
     * Marks the current state as applied, starts or stops per-frame updates, sets each child's
     * visibility and the play/pause icon, then runs the backdrop animation.
     */
    private fun updateState() {
        initialStateCalled = true

        if (state is PlayerControlState.Playing) {
            // doFrame re-posts itself every frame, so removing the callback is the only thing that
            // stops the updates.
            Choreographer.getInstance().postFrameCallback(this)
        } else {
            Choreographer.getInstance().removeFrameCallback(this)
        }

        binding.playButtonBackgroundView.setVisible(!isPlayButtonBackgroundHidden(state))
        binding.skipBackButton.setVisible(!isSkipButtonsHidden(state))
        binding.skipForwardButton.setVisible(!isSkipButtonsHidden(state))
        binding.playIconImageView.setImageDrawable(context.getDrawable(playButtonDrawableResource(state)))
        binding.playIconImageView.setVisible(!isPlayButtonHidden(state))
        binding.bufferProgressBar.setVisible(!isBufferProgressBarHidden(state))
        binding.playingProgressBar.setVisible(!isPlayingProgressBarHidden(state))
        binding.playingSecondsLabel.setVisible(!isPlayingSecondsLabelHidden(state))

        animateBackdrop()
    }

    /**
     * Runs once per display frame while Playing. Progress is scaled by 1000, e.g. 0.25 becomes
     * 250. The label shows minutes and zero-padded seconds, e.g. 135000 ms to go gives "- 2:15".
     */
    override fun doFrame(frameTimeNanos: Long) {
        (state as? PlayerControlState.Playing)?.let {
            binding.playingProgressBar.progress = (progress(it) * 1000).toInt()
            val toGo = millisecondsToGo(it)
            binding.playingSecondsLabel.text = String.format("- %d:%02d", toGo / 60000, toGo / 1000 % 60)
        }
        // Re-posted whatever the state is; updateState and onDetachedFromWindow are what remove
        // it.
        Choreographer.getInstance().postFrameCallback(this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (!initialStateCalled) {
            // A state set before the view was attached has not been applied yet; apply it on first layout.
            updateState()
        }

        // Click listeners are set again on every layout pass. They call whichever handler is set
        // at click time, so the handlers can be assigned or changed later.
        binding.playButton.setOnClickListener { onPlayClickHandler?.invoke() }
        binding.skipBackButton.setOnClickListener { onSeekBackwardClickHandler?.invoke() }
        binding.skipForwardButton.setOnClickListener { onSeekForwardClickHandler?.invoke() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When the view is re-attached with a state that was already applied as Playing, the frame
        // loop restarts. The callback is removed first so it is not posted twice.
        if (initialStateCalled && state is PlayerControlState.Playing) {
            Choreographer.getInstance().removeFrameCallback(this)
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the frame loop so it does not keep running for a detached view.
        Choreographer.getInstance().removeFrameCallback(this)
        super.onDetachedFromWindow()
    }

}

/**
 * Skip buttons are hidden in Paused and Inert. They stay visible in every other state, including
 * Buffering.
 */
private fun isSkipButtonsHidden(state: PlayerControlState) : Boolean {
    return (state is PlayerControlState.Paused || state is PlayerControlState.Inert)
}

private fun isPlayButtonHidden(state: PlayerControlState) : Boolean {
    return (state is PlayerControlState.Buffering)
}

private fun isBufferProgressBarHidden(state: PlayerControlState) : Boolean {
    return (state !is PlayerControlState.Buffering)
}

/**
 * Playing shows the pause icon; every other state shows the play icon.
 */
private fun playButtonDrawableResource(state: PlayerControlState) : Int {
    return when (state) {
        is PlayerControlState.Playing -> R.drawable.ic_pause
        else -> R.drawable.ic_play
    }
}

private fun isPlayButtonBackgroundHidden(state: PlayerControlState) : Boolean {
    return (state is PlayerControlState.Playing)
}

/**
 * The progress bar stays visible when Paused, but only doFrame moves it, and doFrame updates it
 * only while Playing.
 */
private fun isPlayingProgressBarHidden(state: PlayerControlState) : Boolean {
    return (state !is PlayerControlState.Playing && state !is PlayerControlState.Paused)
}

/**
 * The position is startPosition plus the time since playStart, divided by duration and clamped to
 * 0..1. For example, startPosition 30000, 15000 ms elapsed and duration 180000 give 45000 / 180000
 * = 0.25. A null duration gives 0.
 */
private fun progress(state: PlayerControlState.Playing) : Float {
     if (state.duration == null) {
         return 0F
     }
     val dateEpochMillis = Date().time
     val playBackEpochMillis = state.playStart.time
     val playBackProgressMillis = dateEpochMillis - playBackEpochMillis
    return Math.max(Math.min((playBackProgressMillis.toFloat() + state.startPosition) / state.duration, 1F), 0F)
}

private fun isPlayingSecondsLabelHidden(state: PlayerControlState) : Boolean {
    return (state !is PlayerControlState.Playing)
}

/**
 * Uses the same position as progress and subtracts it from duration, never going below 0. With the
 * numbers above this is 180000 - 45000 = 135000. A null duration gives 0.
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

/**
 * Only the Animator listener methods are registered, through addListener. Of these, only
 * onAnimationEnd forwards to the callback.
 */
private fun Animator.addOnAnimationEndListener(callback: (animation: Animator) -> Unit) {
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
    // For the matching control, the buffering flag overrides whatever state the player reports.
    if (isBuffering) {
        return PlayerControlState.Buffering()
    }
    // Only Started becomes Playing, and it carries the timing fields that progress and
    // millisecondsToGo read. Paused maps to Paused, and every other state apart from Preparing
    // maps to Inert.
    return when (this) {
        is AudioVideoPlayerState.Idle -> PlayerControlState.Inert()
        is AudioVideoPlayerState.Initialized -> PlayerControlState.Inert()
        is AudioVideoPlayerState.Preparing -> when (reason) {
            PrepareReason.EXPLICIT_PREPARE -> PlayerControlState.Inert()
            // A prepare started in order to play shows as buffering; an explicit prepare stays
            // inert.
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

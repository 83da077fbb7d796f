package nl.elviza.audiovideoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.ViewAnimationUtils
import android.widget.LinearLayout
import java.text.SimpleDateFormat
import java.util.Date
import nl.elviza.mmt.databinding.PlayerViewBinding
import nl.elviza.mmt.extensions.setVisible

class AudioPlayerControlView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Choreographer.FrameCallback {
    private val binding = PlayerViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Formats remaining milliseconds as a date, e.g. 75,000 ms gives "- 1:15".
     */
    private val timeFormatter = SimpleDateFormat("- m:ss")

    private var isAnimatedIn = false
    private var initialStateCalled = false
    var state: PlayerControlState = PlayerControlState.Inert()
        set(value) {
            // Equal states are skipped; a state set while detached is applied by onLayout.
            if (field == value) {
                return
            }
            field = value
            if (isAttachedToWindow) {
                updateState()
            }
        }

    var onPlayClickHandler: (() -> Unit)? = null
    var onSeekBackwardClickHandler: (() -> Unit)? = null
    var onSeekForwardClickHandler: (() -> Unit)? = null

    private fun animateBackdrop() {
        val animateIn = when (state) {
            is PlayerControlState.Inert,
            is PlayerControlState.Paused,
            is PlayerControlState.Buffering -> false
            else -> true
        }
        // Prevents restarting the reveal when the state changes but the backdrop target does not.
        if (isAnimatedIn == animateIn) {
            return
        }

        isAnimatedIn = animateIn

        val cx = (binding.playingBackdrop.left + binding.playingBackdrop.right) / 2
        val cy = (binding.playingBackdrop.top + binding.playingBackdrop.bottom) / 2
        val startRadius = maxOf(binding.playingBackdrop.width, binding.playingBackdrop.height).toFloat()
        // Half the button background width minus horizontal padding, e.g. 120 px wide with 10 + 10
        // padding gives 40.
        val endRadius = (binding.playButtonBackgroundView.width / 2 - (binding.playButton.paddingLeft + binding.playButton.paddingRight)).toFloat()

        // Animating in grows from the button-sized circle to full size; animating out shrinks back
        // to it.
        val radius = if (animateIn) endRadius else startRadius
        val targetRadius = if (!animateIn) endRadius else startRadius

        // The backdrop must be visible while revealing; the end listener sets the final alpha
        // values.
        binding.playingBackdrop.alpha = 1f
        binding.playButtonBackgroundView.alpha = if (!animateIn) 0f else 1f

        ViewAnimationUtils.createCircularReveal(binding.playingBackdrop, cx, cy, radius, targetRadius).apply {
            addOnAnimationEndListener {
                binding.playingBackdrop.alpha = if (animateIn) 1f else 0f;
                binding.playButtonBackgroundView.alpha = if (!animateIn) 1f else 0f
            }
            duration = 300
            start()
        }
    }

    private fun updateState() {
        // Marks the state as applied so onLayout does not apply it again.
        initialStateCalled = true

        // doFrame reposts itself each frame, so removing the callback here is what stops the
        // updates.
        if (state is PlayerControlState.Playing) {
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

    override fun doFrame(frameTimeNanos: Long) {
        (state as? PlayerControlState.Playing)?.let {
            // Scales the progress fraction by 1000, e.g. 0.25 gives 250.
            binding.playingProgressBar.progress = (it.progress() * 1000).toInt()
            binding.playingSecondsLabel.text = timeFormatter.format(Date(it.millisecondsToGo().toLong()))
        }
        Choreographer.getInstance().postFrameCallback(this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (!initialStateCalled) {
            // A state set before the view was attached has not been applied yet; apply it on first layout.
            updateState()
        }

        // Handlers are looked up at click time, so replacing them later needs no new listener.
        binding.playButton.setOnClickListener { onPlayClickHandler?.invoke() }
        binding.skipBackButton.setOnClickListener { onSeekBackwardClickHandler?.invoke() }
        binding.skipForwardButton.setOnClickListener { onSeekForwardClickHandler?.invoke() }
    }

}

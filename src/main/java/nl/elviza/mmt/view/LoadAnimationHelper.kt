/*
 * Runs a loading indicator by chaining view property animations. showLoadingAnimation sets the
 * container and image visibility, cancels any running animation and, when showing, starts pulse.
 * pulse fades the image between full and 0.3 alpha and restarts itself at each end while the
 * shared keep-running flag is set.
 */
package nl.elviza.mmt.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.setTextAndVisibility
import nl.elviza.mmt.extensions.setVisible

/**
 * Shows a pulsing loading image that keeps pulsing until it is hidden or told to stop.
 */
abstract class LoadAnimationHelper {

    private var loadingAnimationShouldKeepRunning = false

    fun setLoadingAnimationShouldKeepRunning(keepRunning: Boolean) {
        loadingAnimationShouldKeepRunning = keepRunning
    }

    /**
     * [isShown] shows the container's dimmed background; [optionalMessage] the text under the image.
     */
    fun showLoadingAnimation(
        show: Boolean,
        animView: ImageView,
        containerLayout: ViewGroup? = null,
        isShown: Boolean = true,
        optionalMessage: String? = null
    ) {
        containerLayout?.apply {
            alpha = 1f
            setVisible(show)
            findViewById<View>(R.id.loading_animation_background)?.setVisible(show && isShown)
            findViewById<TextView>(R.id.loading_message_tv)?.setTextAndVisibility(optionalMessage.takeIf { show })
        }
        animView.setVisible(show)
        // Cancelling drops the pending end action too, so calling show twice never leaves two
        // pulse chains on one view.
        animView.animate().cancel()
        setLoadingAnimationShouldKeepRunning(show)
        if (show) pulse(animView)
    }

    private fun pulse(animView: ImageView) {
        animView.animate()
            .alpha(if (animView.alpha < 1f) 1f else PULSE_ALPHA)
            .setDuration(PULSE_MS)
            .withEndAction { if (loadingAnimationShouldKeepRunning) pulse(animView) }
    }

    private companion object {
        const val PULSE_ALPHA = 0.3f
        const val PULSE_MS = 600L
    }
}

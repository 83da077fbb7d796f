/*
 * Shows a loading animation when a fragment resumes and hides it, faded or not, on request.
 * setupLoadingAnimation calls the inherited showLoadingAnimation with true, whether it is shown
 * and an optional message on RESUME; the subscription goes to unsubscribeOn with PAUSE.
 * stopLoadingAnimation hides the background and message views at once. It then either fades the
 * container after a delay or waits the platform's medium animation time. Both paths finish in
 * endStopAnimation.
 */
package nl.elviza.mmt.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.FragmentEvent
import com.trello.rxlifecycle.components.support.RxFragment

import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.setVisible

class FragmentLoadAnimationHelper : LoadAnimationHelper() {

    fun setupLoadingAnimation(
        fragment: RxFragment,
        animView: ImageView,
        containerLayout: ViewGroup,
        isShown: Boolean = true,
        optionalMessage: String? = null
    ) {
        fragment.lifecycle()
            .filter({ it == FragmentEvent.RESUME })
            .subscribe({
                showLoadingAnimation(true, animView, containerLayout, isShown, optionalMessage)
            }, {
                Tolbaaken.log(null, "Unhandled error", it, TolbaakenLogLevel.Error)
            })
            .unsubscribeOn(fragment, FragmentEvent.PAUSE)
    }

    fun stopLoadingAnimation(
        fragment: RxFragment,
        animView: ImageView,
        containerLayout: ViewGroup,
        useAnimation: Boolean = true,
        animationDelay: Long = 0L,
        callWhenAnimationStartCallback: (() -> Unit)? = null,
        callWhenAnimationEndCallback: (() -> Unit)? = null
    ) {
        // The safe calls skip either view if the container lacks it.
        containerLayout.findViewById<View>(R.id.loading_animation_background)?.setVisible(false)
        containerLayout.findViewById<TextView>(R.id.loading_message_tv)?.setVisible(false)

        // Cancelling first discards a pending fade and its end action, so the end step does not
        // run twice.
        containerLayout.animate().cancel()

        if (useAnimation) {
            containerLayout.animate()
                .setStartDelay(animationDelay)
                .alpha(0f)
                .withStartAction {
                    // The start callback fires when the fade actually begins, after
                    // animationDelay.
                    callWhenAnimationStartCallback?.invoke()
                }
                .withEndAction {
                    endStopAnimation(callWhenAnimationEndCallback, animView, containerLayout)
                }

            fragment.lifecycle()
                .filter { it == FragmentEvent.DESTROY_VIEW }
                .subscribe({
                        // Cancelling on DESTROY_VIEW skips the end action, so no callback runs
                        // against a destroyed view hierarchy.
                        containerLayout.animate().cancel()
                    }, {
                        Tolbaaken.log(null, "Unhandled error", it, TolbaakenLogLevel.Error)
                    }
                )
                .unsubscribeOn(fragment, FragmentEvent.DESTROY_VIEW)
        } else {
            // Without animation, the start callback runs immediately and the container's alpha is
            // left unchanged.
            callWhenAnimationStartCallback?.invoke()

            // This path waits config_mediumAnimTime and ignores animationDelay.
            animView.postDelayed({
                // If the fragment is no longer added when the delay ends, the end step and its
                // callback are skipped.
                if (fragment.isAdded) {
                    endStopAnimation(callWhenAnimationEndCallback, animView, containerLayout)
                }
            }, animView.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
        }
    }

    private fun endStopAnimation(
        callWhenAnimationEndCallback: (() -> Unit)?,
        animView: ImageView,
        containerLayout: ViewGroup
    ) {
        // Order: the keep-running flag is cleared first, then the caller's callback runs, then the
        // animation is hidden.
        setLoadingAnimationShouldKeepRunning(false)
        callWhenAnimationEndCallback?.invoke()
        showLoadingAnimation(false, animView, containerLayout)
    }
}

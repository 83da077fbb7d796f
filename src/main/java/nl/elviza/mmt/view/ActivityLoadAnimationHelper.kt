/*
 * Ties a loading animation to an activity's lifecycle and fades it out on request.
 * setupLoadingAnimation listens for lifecycle events and calls the inherited showLoadingAnimation
 * with true on START and false on STOP. stopLoadingAnimation fades the container to transparent.
 * Only once that fade ends does it clear the keep-running flag, call the caller's function and
 * hide the animation. Both subscriptions are handed to unsubscribeOn with DESTROY.
 */
package nl.elviza.mmt.view

import android.view.ViewGroup
import android.widget.ImageView

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.components.support.RxAppCompatActivity

import nl.elviza.core.extensions.unsubscribeOn

class ActivityLoadAnimationHelper : LoadAnimationHelper() {

    fun setupLoadingAnimation(
            activity: RxAppCompatActivity,
            animView: ImageView
    ) {

        activity.lifecycle()
                .filter({ it == ActivityEvent.START || it == ActivityEvent.STOP })
                .subscribe({
                    // The boolean is true only for START, so STOP maps to false.
                    showLoadingAnimation(it == ActivityEvent.START, animView)
                }, {
                    Tolbaaken.log(null, "Unhandled error", it, TolbaakenLogLevel.Error)
                })
                .unsubscribeOn(activity, ActivityEvent.DESTROY)
    }

    fun stopLoadingAnimation(activity: RxAppCompatActivity,
                             containerLayout: ViewGroup,
                             animView: ImageView,
                             function: () -> Unit) {

        // Cancelling first drops any earlier fade, and with it that fade's end action, which only
        // runs when an animation ends normally.
        containerLayout.animate().cancel()

        containerLayout.animate()
                .alpha(0f)
                .withEndAction {
                    setLoadingAnimationShouldKeepRunning(false)
                    function()
                    showLoadingAnimation(false, animView, containerLayout)
                }

        activity.lifecycle()
                .filter({ it == ActivityEvent.DESTROY })
                .subscribe({
                    // Cancelling on DESTROY skips the end action, so the caller's function is not
                    // called for a destroyed activity.
                    containerLayout.animate().cancel()
                }, {
                    Tolbaaken.log(null, "Unhandled error", it, TolbaakenLogLevel.Error)
                })
                .unsubscribeOn(activity, ActivityEvent.DESTROY)
    }
}

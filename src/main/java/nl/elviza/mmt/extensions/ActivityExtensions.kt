package nl.elviza.mmt.extensions

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Display height without the status bar, times [weight]: 0.6f of a 2000px usable height is 1200.
 */
fun Activity.getUsableScreenHeight(weight: Float): Int =
    ((getDisplaySize().y - getStatusBarHeight()) * weight).toInt()

@JvmName("getUsableScreenHeightOf")
fun getUsableScreenHeight(activity: Activity?, weight: Float): Int = activity?.getUsableScreenHeight(weight) ?: 0

/**
 * Asks the Play review API for the in-app review; [onComplete] runs when the flow ends, also when no review can be shown.
 */
fun Activity?.maybeStartInAppReviewFlow(onComplete: () -> Unit) {
    val activity = this ?: return onComplete()
    val manager = ReviewManagerFactory.create(activity)
    manager.requestReviewFlow().addOnCompleteListener { request ->
        if (request.isSuccessful) manager.launchReviewFlow(activity, request.result).addOnCompleteListener { onComplete() }
        else onComplete()
    }
}

@JvmName("maybeStartInAppReviewFlowFor")
fun maybeStartInAppReviewFlow(activity: Activity?, onComplete: () -> Unit) = activity.maybeStartInAppReviewFlow(onComplete)

/** Hides the system bars (shown again by a swipe) or shows them. */
fun Activity.setImmersive(immersive: Boolean) {
    val controller = WindowCompat.getInsetsController(window, window.decorView)
    if (immersive) {
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    } else {
        controller.show(WindowInsetsCompat.Type.systemBars())
    }
}

fun Activity.openKeyboard() {
    val view = currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun Activity.closeKeyboard() {
    val view: View = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

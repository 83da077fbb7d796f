package nl.elviza.mmt.extensions

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import nl.elviza.coreui.extensions.dip
import nl.elviza.mmt.databinding.DialogConfirmationBinding
import nl.elviza.mmt.ui.common.TransitionAnimConfig

/**
 * Shows a customized confirmation dialog
 * @param title title of the confirmation dialog
 * @param subtitle subtitle of the confirmation dialog
 * @param positiveText text of the positive (primary) button
 * @param negativeText text of the negative button
 * @param negativeFunction the function that is called when the negative button is clicked
 * @param positiveAction the function that is called when the positive button is clicked
 */
fun Activity.showConfirmationDialog(
    title: String,
    subtitle: String?,
    positiveText: String? = null,
    negativeText: String? = null,
    negativeFunction: ((View) -> Unit)? = null,
    positiveAction: (View) -> Unit
) {
    val dialog = Dialog(this)
    val dialogBinding = DialogConfirmationBinding.inflate(layoutInflater)

    dialogBinding.apply {
        dialogConfirmationTitleTv.text = title

        subtitle?.let {
            dialogConfirmationSubtitleTv.text = it
        }
        // A blank subtitle is still assigned but hidden, so only non-blank text takes space.
        dialogConfirmationSubtitleTv.visible = !subtitle.isNullOrBlank()

        // The positive action runs before the dialog is dismissed, whereas the negative handler
        // dismisses first.
        dialogConfirmationPositiveBt.setOnClickListener {
            positiveAction(it)
            dialog.dismiss()
        }

        positiveText?.let {
            dialogConfirmationPositiveBt.text = it
        }

        dialogConfirmationNegativeBt.setOnClickListener {
            dialog.dismiss()
            negativeFunction?.invoke(it) // Invoke the negative function
        }

        negativeText?.let {
            dialogConfirmationNegativeBt.text = it
        }
    }

    dialog.apply {
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(dialogBinding.root)
        show()
    }
}

fun Activity.makeSceneTransitionAnimation(vararg views: TransitionAnimConfig.SharedElementTransitionConfig): Bundle? {
    // Without shared elements no options bundle is built, so callers start the activity without a
    // scene transition.
    return if (views.isEmpty()) {
        null
    } else {
        val pairs = views.map {
            Pair.create(it.viewToAnimateFrom, it.transitionName)
        }.toMutableList()

        // The system bar backgrounds join the shared elements so they take part in the transition
        // instead of fading with the window. Either is skipped when absent.
        findViewById<View>(android.R.id.statusBarBackground)?.let {
            pairs += Pair.create(it, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME)
        }
        findViewById<View>(android.R.id.navigationBarBackground)?.let {
            pairs += Pair.create(it, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME)
        }

        ActivityOptionsCompat.makeSceneTransitionAnimation(this, *pairs.toTypedArray()).toBundle()
    }
}

fun Context.getDisplaySize(): Point {
    val size = Point()
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getSize(size)
    return size
}

/**
 * Unwraps nested ContextWrappers until an Activity is found; an application or other non-activity
 * context yields null.
 */
fun Context.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

/**
 * Get the status bar height
 * @return an pixel int representing the status bar height
 */
fun Context.getStatusBarHeight(): Int {
    // Default to 24dp
    val defaultHeight = dip(24)

    // Without an activity there is no window to read insets from, so the 24dp default is used.
    val activity = getActivity() ?: return defaultHeight

    val window = activity.window
    // rootWindowInsets is null until the content view is attached, which also falls back to the
    // default.
    return window.decorView.findViewById<View>(android.R.id.content)?.rootWindowInsets?.systemWindowInsetTop ?: defaultHeight
}

/**
 * Defaults to exported; callers pass another flag to change how the receiver is registered.
 */
fun Context.registerReceiverCompat(receiver: BroadcastReceiver?, intentFilter: IntentFilter, flags: Int = Context.RECEIVER_EXPORTED): Intent? =
    registerReceiver(receiver, intentFilter, flags)

/**
 * Gets a ViewModel that is created by the given factory function
 */
inline fun <reified T : ViewModel> ViewModelStoreOwner.getViewModel(crossinline factory: () -> T): T {
    // ViewModelProvider calls the factory only when the owner's store has no instance of T.
    // Otherwise the stored one is returned and the factory is ignored.
    val viewModelProviderFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked because the factory ignores modelClass and always builds T.
            return factory() as T
        }
    }
    return ViewModelProvider(this, viewModelProviderFactory)[T::class.java]
}

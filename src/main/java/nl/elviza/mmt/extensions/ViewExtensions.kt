package nl.elviza.mmt.extensions

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxrelay.BehaviorRelay
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.ActivityEvent
import java.util.concurrent.TimeUnit
import nl.elviza.core.extensions.TransitionEvent
import nl.elviza.core.extensions.events
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksActivity
import rx.android.schedulers.AndroidSchedulers

fun TextView.setTextAndVisibility(text: CharSequence?){
    setText(text)
    visible = !text.isNullOrBlank()
}

/**
 * GONE and INVISIBLE both read as false; setting false uses GONE.
 */
var View.visible: Boolean
    get() = { visibility == View.VISIBLE }()
    set(visible) { visibility = if(visible) View.VISIBLE else View.GONE }

/**
 * INVISIBLE keeps the view's layout space, unlike the visible setter.
 */
fun View.setVisibleNotInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun Context.px(@DimenRes dimension: Int): Int {
    return resources.getDimensionPixelSize(dimension)
}

fun Window.detectStartAndStopOfEnteringTransition(transitioningRelay: BehaviorRelay<Boolean>, activity: RijksActivity, transitionConfigAvailable: Boolean) {
    // Emits true when the shared-element enter transition starts and false when it ends, until the
    // activity is destroyed.
    if (!transitionConfigAvailable) {
        sharedElementEnterTransition.events().filter {
            it == TransitionEvent.START || it == TransitionEvent.END
        }.map {
            it == TransitionEvent.START
        }.subscribe(
            { transitioning -> transitioningRelay.call(transitioning) },
            { e ->
                Tolbaaken.logger?.let {
                    Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error)
                }
            }
        ).unsubscribeOn(activity, ActivityEvent.DESTROY)
    } else {
        // Don't set the overlay, set alpha 1 and don't alpha 0.5 when transitioning
        transitioningRelay.call(false)
    }
}

/**
 * A null or empty adapter gives -1, so this is true. With 5 pages, index 4 is last.
 */
fun ViewPager.isAtLastItem() = currentItem >= (adapter?.count ?: 0) - 1

/**
 * Process the click if it comes at most once per second
 * @param function the function that needs to be called
 * @return a rx subscription, run subscription.unsubscribe() to unsubscribe
 */
fun View.onClickMaxOncePerSecond(function: () -> Unit) = RxView.clicks(this).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { function() }

/**
 * Extend the height of the BottomSheetDialogFragment to the height of the whole display and make it scrollable
 * @param bottomSheetDialog the bottomSheetDialog to extend the max height of
 * @param rootLayout the rootLayout view that will be updated
 */
fun BottomSheetDialogFragment.extendFragmentHeightToMax(bottomSheetDialog: BottomSheetDialog, rootLayout: ConstraintLayout) {
    // E.g. a 2400px display with a 63px status bar gives 2337px.
    val displayYSize = Resources.getSystem().displayMetrics.heightPixels - requireContext().getStatusBarHeight()
    // Throws if rootLayout's parent does not use FrameLayout params.
    val params = rootLayout.layoutParams as FrameLayout.LayoutParams
    params.height = displayYSize
    rootLayout.layoutParams = params

    // Peek height equal to the full height makes the sheet open fully expanded.
    bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
        BottomSheetBehavior.from(bottomSheet).peekHeight = displayYSize
    }
}

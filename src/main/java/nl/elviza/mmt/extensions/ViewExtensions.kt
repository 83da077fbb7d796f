package nl.elviza.mmt.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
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
import rx.Observable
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

@JvmName("setVisibleTo")
fun View.setVisible(visible: Boolean) {
    this.visible = visible
}

fun View.setCompatTransitionName(transitionName: String?) = ViewCompat.setTransitionName(this, transitionName)

/** Shows [text] as a toast on a long press, as a hint for an icon button. */
fun View.longPressToast(@StringRes text: Int) = setOnLongClickListener {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    true
}

/** Emits the system window insets this view receives, as a Rect of left/top/right/bottom. */
fun View.systemWindowInsets(): Observable<Rect> = Observable.create { subscriber ->
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val i = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        subscriber.onNext(Rect(i.left, i.top, i.right, i.bottom))
        insets
    }
    subscriber.add(rx.subscriptions.Subscriptions.create { ViewCompat.setOnApplyWindowInsetsListener(this, null) })
    ViewCompat.requestApplyInsets(this)
}

/** Draws the view into a bitmap; with [measure] it is first measured and laid out at its own size. */
fun View.toBitmap(measure: Boolean = true): Bitmap {
    if (measure) {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(spec, spec)
        layout(0, 0, measuredWidth, measuredHeight)
    }
    return Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
}

/**
 * INVISIBLE keeps the view's layout space, unlike the visible setter.
 */
fun View.setVisibleNotInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun Context.px(@DimenRes dimension: Int): Int {
    return resources.getDimensionPixelSize(dimension)
}

fun Window.detectStartAndStopOfEnteringTransition(transitioningRelay: BehaviorRelay<Boolean>, activity: RijksActivity, restoredFromSavedState: Boolean) {
    // Emits true when the shared-element enter transition starts and false when it ends, until the
    // activity is destroyed.
    // A window without a shared-element enter transition has nothing to follow.
    val enterTransition = sharedElementEnterTransition
    if (!restoredFromSavedState && enterTransition != null) {
        enterTransition.events().filter {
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

fun Window.detectStartAndStopOfExitTransition(transitioningRelay: BehaviorRelay<Boolean>, activity: RijksActivity) {
    // Emits true when the shared-element exit transition starts and false when it ends.
    sharedElementExitTransition?.events()?.filter {
        it == TransitionEvent.START || it == TransitionEvent.END
    }?.map {
        it == TransitionEvent.START
    }?.subscribe(
        { transitioning -> transitioningRelay.call(transitioning) },
        { e -> Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) } }
    )?.unsubscribeOn(activity, ActivityEvent.DESTROY)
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

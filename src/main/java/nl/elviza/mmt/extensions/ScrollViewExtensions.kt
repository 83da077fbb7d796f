/*
 * Provides touch tracking and snap-to-end scrolling for a ScrollView built on RxBinding streams.
 * Snapping observes scroll events on the main thread and asks isMoreThanHalfScrolled which end to
 * jump to. The subscription is passed to unsubscribeOn with the fragment and DESTROY_VIEW.
 */
package nl.elviza.mmt.extensions

import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import com.jakewharton.rxbinding.view.ViewScrollChangeEvent
import com.jakewharton.rxbinding.view.touches
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.FragmentEvent
import nl.elviza.core.extensions.unsubscribeOn
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Only DOWN, UP and CANCEL pass the touches predicate. Each is then mapped to false for DOWN and
 * true for UP or CANCEL, so a tap emits false followed by true.
 */
fun ScrollView.completedTouches(): Observable<Boolean> {
    fun Int.touchCaptured(): Boolean =
            this == MotionEvent.ACTION_UP || this == MotionEvent.ACTION_CANCEL || this == MotionEvent.ACTION_DOWN

    fun Int.touchCompleted(): Boolean =
            this == MotionEvent.ACTION_UP || this == MotionEvent.ACTION_CANCEL

    return touches({ it.action.touchCaptured() })
            .map { it.action.touchCompleted() }
}

fun ScrollView.enableScrollSnapping(scrollEvents: Observable<ViewScrollChangeEvent>,
                                    fragment: LifecycleProvider<FragmentEvent>) {

    scrollEvents.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    {
                        // Each scroll event snaps fully to the bottom or the top, depending on
                        // which half the position is in.
                        val direction = if (isMoreThanHalfScrolled()) View.FOCUS_DOWN else View.FOCUS_UP
                        fullScroll(direction)
                    }
            ) { error ->
                val logger = Tolbaaken.logger
                if (logger != null) {
                    Tolbaaken.log(logger, null, "Unhandled error", error, TolbaakenLogLevel.Error)
                }
            }
            .unsubscribeOn(fragment, FragmentEvent.DESTROY_VIEW)
}

/**
 * The last child's bottom minus the view height gives the largest scrollY. With a bottom of 3000
 * and a height of 1000 the range is 2000, so a scrollY of 1000 returns true and 999 returns false.
 * The halving is integer division.
 */
fun ScrollView.isMoreThanHalfScrolled(): Boolean =
        (getChildAt(childCount - 1) as View)
                .run { bottom - this@isMoreThanHalfScrolled.height }
                .let { scrollY >= it / 2 }

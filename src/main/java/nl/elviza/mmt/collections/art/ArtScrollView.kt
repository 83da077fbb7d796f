/*
 * Scroll view that collapses back to the top and reports closing. Touch events record whether a
 * finger is down and whether a fling started. On release or fling, a resting position below the
 * snap height scrolls smoothly to zero. Releasing at zero, or reaching zero with no finger down,
 * calls the closed listener.
 */
package nl.elviza.mmt.collections.art

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.OverScroller
import android.widget.ScrollView
import nl.elviza.mmt.R

class ArtScrollView(context: Context?, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private var touching = false
    private var fling = false

    var scrollClosedListener: (() -> Unit)? = null

    /**
     * Scroll offset in pixels below which the view snaps shut.
     */
    private val snapHeight: Float = this.context.resources.getDimension(R.dimen.art_scrollview_snap_height)

    // ScrollView keeps its scroller private, so read it by reflection
    val scroller by lazy {
        try {
            ScrollView::class.java.getDeclaredField("mScroller").let { field ->
                field.isAccessible = true
                field.get(this) as OverScroller
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun closeScroll() {
        smoothScrollTo(0, 0)
    }

    private fun touchDown() {
        touching = true
        fling = false
    }

    /**
     * A drag released or cancelled at the top reports closing. After a fling, fling() decides instead.
     */
    private fun touchUp() {
        if (scrollY == 0) {
            scrollClosedListener?.invoke()
        } else if (!fling && scrollY < snapHeight) {
            closeScroll()
        }
        touching = false
        fling = false
    }

    override fun fling(velocityY: Int) {
        fling = true
        super.fling(velocityY)

        // collapse on short fling to snap position
        scroller?.finalY?.let { finalY ->
            if (finalY < snapHeight) {
                closeScroll()
            }
        }
    }

    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(scrollX, scrollY, oldX, oldY)

        // if scrolled out by fling, collapse properly
        if (!touching && oldY != 0 && scrollY == 0) {
            scrollClosedListener?.invoke()
        }
    }

    /**
     * The base class handles the event first, and a fling it starts on release sets the flag
     * before touchUp reads and clears it.
     */
    override fun onTouchEvent(ev: MotionEvent) = super.onTouchEvent(ev).also {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchDown()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchUp()
        }
    }
}

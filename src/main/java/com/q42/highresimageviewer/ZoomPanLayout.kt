/*
 * Keeps scale and scroll consistent with the content size. Each change of size, limits, mode or
 * view size goes back through scaleTo, which clamps the scale and then re-clamps the scroll
 * through the overridden scrollTo. Touch events feed a ScaleGestureDetector and a GestureDetector:
 * pinches call scaleFromPosition, drags call scrollBy, and flings run an OverScroller that
 * computeScroll advances frame by frame. Listeners get begin, update and end calls for drags,
 * flings and pinches, and subclasses learn of scale changes through onScaleChanged.
 */
package com.q42.highresimageviewer

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.OverScroller
import kotlin.math.max
import kotlin.math.min

/**
 * A view over content of setSize pixels, shown at scale and scrolled in scaled pixels (scrollX,
 * scrollY). Pinch zooms around the fingers; drag and fling pan while panning is enabled. Content
 * smaller than the view is centred.
 */
open class ZoomPanLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class MinimumScaleMode { FILL, FIT, NONE }

    interface ZoomPanListener {
        enum class Origination { DRAG, FLING, PINCH }

        fun onPanBegin(x: Int, y: Int, origination: Origination)
        fun onPanUpdate(x: Int, y: Int, origination: Origination)
        fun onPanEnd(x: Int, y: Int, origination: Origination)
        fun onZoomBegin(scale: Float, origination: Origination)
        fun onZoomUpdate(scale: Float, origination: Origination)
        fun onZoomEnd(scale: Float, origination: Origination)
    }

    /**
     * Scale maps content pixels to view pixels, and scroll is in scaled pixels, so content x is
     * drawn at x * scale - scrollX.
     */
    var scale = 1f
        private set
    protected var baseWidth = 0
        private set
    protected var baseHeight = 0
        private set
    /**
     * By default the upper limit is 1, but the minimum-mode scale can still push the result
     * higher, because scaleTo applies the lower bound last.
     */
    private var minScale = 0f
    private var maxScale = 1f
    private var minimumScaleMode = MinimumScaleMode.FILL
    private var panningEnabled = true
    private var dragging = false
    private var flinging = false
    private val listeners = LinkedHashSet<ZoomPanListener>()
    private val scroller = OverScroller(context)

    private val scaledWidth get() = (baseWidth * scale).toInt()
    private val scaledHeight get() = (baseHeight * scale).toInt()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            listeners.forEach { it.onZoomBegin(scale, ZoomPanListener.Origination.PINCH) }
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleFromPosition(scale * detector.scaleFactor, detector.focusX, detector.focusY)
            listeners.forEach { it.onZoomUpdate(scale, ZoomPanListener.Origination.PINCH) }
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            listeners.forEach { it.onZoomEnd(scale, ZoomPanListener.Origination.PINCH) }
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            scroller.forceFinished(true)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent) = performClick()

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Drags are ignored during a pinch, so finger movement while zooming does not also
            // pan.
            if (!panningEnabled || scaleDetector.isInProgress) return false
            if (!dragging) {
                dragging = true
                listeners.forEach { it.onPanBegin(scrollX, scrollY, ZoomPanListener.Origination.DRAG) }
            }
            // scrollBy goes through the overridden scrollTo, so dragging stays clamped to the
            // content.
            scrollBy(distanceX.toInt(), distanceY.toInt())
            listeners.forEach { it.onPanUpdate(scrollX, scrollY, ZoomPanListener.Origination.DRAG) }
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (!panningEnabled) return false
            // The velocities are negated because a finger moving right lowers scrollX. The bounds
            // come from limitX and limitY, so for content narrower than the view the minimum and
            // maximum are both the centring offset.
            scroller.fling(scrollX, scrollY, -velocityX.toInt(), -velocityY.toInt(),
                limitX(Int.MIN_VALUE), limitX(Int.MAX_VALUE), limitY(Int.MIN_VALUE), limitY(Int.MAX_VALUE))
            flinging = true
            listeners.forEach { it.onPanBegin(scrollX, scrollY, ZoomPanListener.Origination.FLING) }
            postInvalidateOnAnimation()
            return true
        }
    })

    fun addZoomPanListener(listener: ZoomPanListener) {
        listeners += listener
    }

    fun setPanningEnabled(enabled: Boolean) {
        panningEnabled = enabled
    }

    fun setSize(width: Int, height: Int) {
        baseWidth = width
        baseHeight = height
        scaleTo(scale)
    }

    fun setScaleLimits(min: Float, max: Float) {
        minScale = min
        maxScale = max
        scaleTo(scale)
    }

    fun setMinimumScaleMode(mode: MinimumScaleMode) {
        minimumScaleMode = mode
        scaleTo(scale)
    }

    fun scaleTo(mode: MinimumScaleMode) = scaleTo(scaleFor(mode))

    fun scaleTo(scale: Float) {
        // The upper bound is applied before the lower bound, so when the mode's scale exceeds
        // maxScale the mode wins. For example, a 1000x1000 view over 500x500 content in FILL mode
        // gets scale 2 even with maxScale 1.
        this.scale = max(min(scale, maxScale), max(minScale, scaleFor(minimumScaleMode)))
        scrollTo(scrollX, scrollY)
        onScaleChanged()
        invalidate()
    }

    /** Scales while keeping the content under the view point (x, y) in place. */
    private fun scaleFromPosition(scale: Float, x: Float, y: Float) {
        // This is the content point under the focus before scaling, placed back at the same view
        // point afterwards. Going from scale 1 to 2 with scrollX 100 and focus x 50 gives contentX
        // 150 and a new scrollX of 250, before clamping.
        val contentX = (scrollX + x) / this.scale
        val contentY = (scrollY + y) / this.scale
        scaleTo(scale)
        scrollTo((contentX * this.scale - x).toInt(), (contentY * this.scale - y).toInt())
    }

    protected open fun onScaleChanged() {}

    private fun scaleFor(mode: MinimumScaleMode): Float {
        // Before layout or setSize, every mode gives 0, which leaves minScale as the only lower
        // bound.
        if (baseWidth == 0 || baseHeight == 0 || width == 0 || height == 0) return 0f
        val horizontal = width / baseWidth.toFloat()
        val vertical = height / baseHeight.toFloat()
        return when (mode) {
            MinimumScaleMode.FILL -> max(horizontal, vertical)
            MinimumScaleMode.FIT -> min(horizontal, vertical)
            MinimumScaleMode.NONE -> 0f
        }
    }

    /**
     * Content narrower than the view gets a negative scroll that centres it: a 1000-pixel view
     * over 600 scaled pixels gives -200. Otherwise the scroll stays between 0 and scaledWidth -
     * width.
     */
    private fun limitX(x: Int) = if (scaledWidth <= width) -(width - scaledWidth) / 2 else x.coerceIn(0, scaledWidth - width)

    private fun limitY(y: Int) = if (scaledHeight <= height) -(height - scaledHeight) / 2 else y.coerceIn(0, scaledHeight - height)

    override fun scrollTo(x: Int, y: Int) = super.scrollTo(limitX(x), limitY(y))

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        scaleTo(scale)
    }

    override fun computeHorizontalScrollRange() = scaledWidth

    override fun computeVerticalScrollRange() = scaledHeight

    override fun canScrollHorizontally(direction: Int) = panningEnabled && super.canScrollHorizontally(direction)

    override fun canScrollVertically(direction: Int) = panningEnabled && super.canScrollVertically(direction)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        val action = event.actionMasked
        // ACTION_UP or ACTION_CANCEL ends a drag; a fling ends in computeScroll instead.
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false
            listeners.forEach { it.onPanEnd(scrollX, scrollY, ZoomPanListener.Origination.DRAG) }
        }
        // Consuming every event keeps the rest of each gesture coming to both detectors.
        return true
    }

    override fun computeScroll() {
        // Each frame moves to the scroller's position through the clamped scrollTo and asks for
        // another frame. Once the scroller is done, a fling that is still flagged gets its
        // onPanEnd once.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            listeners.forEach { it.onPanUpdate(scrollX, scrollY, ZoomPanListener.Origination.FLING) }
            postInvalidateOnAnimation()
        } else if (flinging) {
            flinging = false
            listeners.forEach { it.onPanEnd(scrollX, scrollY, ZoomPanListener.Origination.FLING) }
        }
    }
}

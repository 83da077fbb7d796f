// Stand-in for com.rd.PageIndicatorView (PageIndicatorView library): one dot per page of the nearest ViewPager,
// the current page's dot highlighted.
package com.rd

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager

/**
 * Unlike the library, which reads piv_ XML attributes such as count, radius, colours, animation
 * type and ViewPager id, this stub reads none of them. It draws fixed dots without animation,
 * taking their count and selection only from the first ViewPager found among its ancestors'
 * descendants.
 */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private val radius = 6 * resources.displayMetrics.density
    private val spacing = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null
    private var count = 0
    private var selection = 0

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() = update()
    }
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selection = position
            invalidate()
        }
    }
    private val adapterListener = ViewPager.OnAdapterChangeListener { _, oldAdapter, newAdapter ->
        oldAdapter?.unregisterDataSetObserver(dataSetObserver)
        newAdapter?.registerDataSetObserver(dataSetObserver)
        update()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        var parent = parent
        while (viewPager == null && parent is ViewGroup) {
            viewPager = parent.findPager()
            parent = parent.parent
        }
        viewPager?.run {
            addOnPageChangeListener(pageListener)
            addOnAdapterChangeListener(adapterListener)
            adapter?.registerDataSetObserver(dataSetObserver)
        }
        update()
    }

    override fun onDetachedFromWindow() {
        viewPager?.run {
            removeOnPageChangeListener(pageListener)
            removeOnAdapterChangeListener(adapterListener)
            adapter?.unregisterDataSetObserver(dataSetObserver)
        }
        viewPager = null
        super.onDetachedFromWindow()
    }

    private fun ViewGroup.findPager(): ViewPager? =
        (0 until childCount).firstNotNullOfOrNull { getChildAt(it).let { child -> child as? ViewPager ?: (child as? ViewGroup)?.findPager() } }

    private fun update() {
        count = viewPager?.adapter?.count ?: 0
        selection = viewPager?.currentItem ?: 0
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (count * 2 * radius + maxOf(count - 1, 0) * spacing).toInt() + paddingLeft + paddingRight
        val height = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i == selection) SELECTED_COLOR else UNSELECTED_COLOR
            canvas.drawCircle(paddingLeft + radius + i * (2 * radius + spacing), paddingTop + radius, radius, paint)
        }
    }

    private companion object {
        const val SELECTED_COLOR = Color.WHITE
        const val UNSELECTED_COLOR = 0x33FFFFFF
    }
}

package nl.elviza.mmt.waterfall

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Puts [spacing] between the columns and below each cell, and [outerPadding] before the first
 * and after the last column.
 */
class WaterfallCellSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val outerPadding: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val column = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex ?: 0
        outRect.left = if (column == 0) outerPadding else spacing / 2
        outRect.right = if (column == spanCount - 1) outerPadding else spacing / 2
        outRect.bottom = spacing
    }
}

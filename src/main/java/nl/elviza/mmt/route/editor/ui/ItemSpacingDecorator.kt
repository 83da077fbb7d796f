/*
 * Gives grid tiles even gaps by setting each item's offsets from its span position. Nothing is set
 * for an item unless the layout manager is a GridLayoutManager and the item is a ConstraintLayout
 * containing the crop image view.
 */
package nl.elviza.mmt.route.editor.ui

import android.graphics.Rect
import android.view.View

import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Add a consistent spacing around widgets in the RecyclerView.
 */
class ItemSpacingDecorator(
    private val cropImageViewId: Int,
    @DimenRes private val defaultMargin: Int,
    @DimenRes private val marginForEdges: Int? = null
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lm = parent.layoutManager
        if (lm != null && lm is GridLayoutManager && view is ConstraintLayout && view.findViewById<View>(cropImageViewId) != null) {
            val spanSizeLookup = lm.spanSizeLookup
            val adapterPosition = parent.getChildAdapterPosition(view)
            val spanSize = spanSizeLookup.getSpanSize(adapterPosition)
            val spanCount = lm.spanCount
            val spanIndex = spanSizeLookup.getSpanIndex(adapterPosition, spanCount)
            val isLeftEdge = spanIndex == 0
            val isRightEdge = spanIndex + spanSize == spanCount

            val resources = view.resources
            val horizontalMargin = resources.getDimensionPixelSize(defaultMargin)
            val margin = marginForEdges?.let { resources.getDimensionPixelSize(it) } ?: 0

            // For example, with 3 spans and horizontalMargin 30px, the left tile gets right 20,
            // the middle tile gets 10 on each side and the right tile gets left 20, so each gap
            // between neighbours totals 30; outer edges use marginForEdges, or 0 when it is null.
            // With a single span the left-edge branch wins.
            if (isLeftEdge) {
                outRect.left = margin
                outRect.right = horizontalMargin * 2 / 3
            } else if (isRightEdge) {
                outRect.left = horizontalMargin * 2 / 3
                outRect.right = margin
            } else {
                outRect.left = horizontalMargin / 3
                outRect.right = outRect.left
            }

            // Half the horizontal margin above and below gives rows the same total gap as columns
            // (15 + 15 = 30 in the example).
            val verticalMargin = horizontalMargin / 2
            outRect.top = verticalMargin
            outRect.bottom = verticalMargin
        }
    }
}

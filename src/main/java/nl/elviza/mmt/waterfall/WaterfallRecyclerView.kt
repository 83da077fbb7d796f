/*
 * Vertical staggered grid whose column count follows the display width, with a spacing decoration
 * built from the same count. The count is computed in the getter, which needs only context, so it
 * is ready when the layout manager and decoration are created during construction.
 */
package nl.elviza.mmt.waterfall

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.min
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.getDisplaySize
import nl.elviza.mmt.extensions.px

class WaterfallRecyclerView(
    context: Context,
    attrs: AttributeSet
) : RecyclerView(context, attrs) {
    /**
     * spanCount is computed here at construction and is not updated later.
     */
    private val staggeredGridLayoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    private var waterfallCellSpacingItemDecoration: WaterfallCellSpacingItemDecoration

    init {
        layoutManager = staggeredGridLayoutManager
        waterfallCellSpacingItemDecoration = WaterfallCellSpacingItemDecoration(
            spanCount,
            context.px(R.dimen.stream_column_spacing),
            context.px(R.dimen.stream_item_first_column_padding)
        )
        addItemDecoration(waterfallCellSpacingItemDecoration)
    }

    /**
     * Example: display width 1080 px with a 400 px maximum column gives 1080 / 400 = 2, and min(3,
     * 2) = 2 columns. The count is capped at 3.
     */
    private val spanCount: Int
        get() = min(3, context.getDisplaySize().x / context.px(R.dimen.max_stream_column_width))
}

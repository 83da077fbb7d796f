/*
 * Paints a red strip behind an artwork row while it is being swiped, and reports the row's artwork
 * when the swipe completes. Epoxy's touch helper drives both overrides. The colour and the
 * vertical inset are resolved once from the context and reused on every frame.
 */
package nl.elviza.mmt.route.editor.drawer.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyTouchHelper
import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.px

class ListItemSwipeHandler(
    context: Context,
    private val onSwiped: (RouteEditorArtwork) -> Unit
) : EpoxyTouchHelper.SwipeCallbacks<RouteEditorDrawerArtworkStopUIModel>() {

    private val background = ColorDrawable(ContextCompat.getColor(context, R.color.accent_rood))
    private val verticalMargin = context.px(R.dimen.gutter_10)


    override fun onSwipeCompleted(
        model: RouteEditorDrawerArtworkStopUIModel,
        itemView: View?,
        position: Int,
        direction: Int
    ) {
        onSwiped(model.item)
    }

    override fun onSwipeProgressChanged(
        model: RouteEditorDrawerArtworkStopUIModel,
        itemView: View?,
        swipeProgress: Float,
        canvas: Canvas?
    ) {
        // Nothing is drawn when the row is at rest (zero progress) or when the view or canvas is
        // missing.
        if (swipeProgress != 0f && itemView != null && canvas != null) {
            // Positive progress grows the strip from the left edge and negative progress grows it
            // from the right. For example, with right 1000, progress 0.4 spans 0 to 400 and
            // progress -0.25 spans 750 to 1000.
            val left = if (swipeProgress > 0) itemView.left else (itemView.right * (1 + swipeProgress)).toInt()
            val right = if (swipeProgress > 0) itemView.right * swipeProgress else itemView.right.toFloat()
            background.setBounds(left, itemView.top + verticalMargin, right.toInt(), itemView.bottom - verticalMargin)
            background.draw(canvas)
        }

        super.onSwipeProgressChanged(model, itemView, swipeProgress, canvas)
    }
}

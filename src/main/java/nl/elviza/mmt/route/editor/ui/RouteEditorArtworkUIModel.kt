/*
 * Epoxy model for one artwork tile. Binding shows the preview image, shows a dark overlay and a
 * check mark when the tile is selected, and forwards clicks (throttled to one per second) and long
 * clicks to the listeners set by the controller. Clicks send the item with its current selection
 * state. unbind clears the subscriptions and listeners, so a recycled view does not call into a
 * model it no longer shows.
 */
package nl.elviza.mmt.route.editor.ui

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.ui.common.KotlinHolder
import nl.elviza.mmt.view.CropPreviewView

import rx.subscriptions.CompositeSubscription

@EpoxyModelClass(layout = R.layout.largelist_item_artwork_preview_image)
abstract class RouteEditorArtworkUIModel : EpoxyModelWithHolder<RouteEditorArtworkUIModel.Holder>() {

    @EpoxyAttribute
    lateinit var item: RouteEditorArtwork

    @EpoxyAttribute
    lateinit var imagePreview: Preview

    /**
     * Passed to the click listener together with the item, so the receiver knows the tile's state
     * at click time.
     */
    @EpoxyAttribute
    open var isItemSelected: Boolean = false

    @EpoxyAttribute
    var itemClickListener: ((RouteEditorArtwork, Boolean) -> Unit)? = null

    @EpoxyAttribute
    var itemLongClickListener: ((RouteEditorArtwork) -> Unit)? = null

    /**
     * Collects the throttled click subscriptions made in bind; unbind empties it.
     */
    private val subscriptionsBag = CompositeSubscription()

    override fun bind(holder: Holder) {
        // Clips the image and overlay to the container's outline.
        holder.container.clipToOutline = true
        subscriptionsBag.add(holder.container.onClickMaxOncePerSecond {
            itemClickListener?.invoke(item, isItemSelected)
        })
        holder.container.setOnLongClickListener {
            itemLongClickListener?.invoke(item)
            // Returning true consumes the long press, so it is not also delivered as a normal
            // click.
            true
        }

        holder.imageView.load(imagePreview)
        holder.selectedDarkOverlay.setVisible(isItemSelected)
        holder.selectedCheckMark.setVisible(isItemSelected)
    }

    override fun unbind(holder: Holder) {
        super.unbind(holder)

        subscriptionsBag.clear()
        holder.container.setOnClickListener(null)
        holder.container.setOnLongClickListener(null)
    }

    class Holder : KotlinHolder() {
        val container: ConstraintLayout by bind(R.id.artwork_preview_image_cl)
        val imageView: CropPreviewView by bind(R.id.artwork_preview_image)
        val selectedDarkOverlay: View by bind(R.id.selected_dark_overlay)
        val selectedCheckMark: ImageView by bind(R.id.selected_check_mark)
    }
}

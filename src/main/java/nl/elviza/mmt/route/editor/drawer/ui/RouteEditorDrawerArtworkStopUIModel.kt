/*
 * Epoxy model that fills a selected-artwork row with the artwork's image, title, room and code,
 * plus a delete button that hands the artwork to the listener. The generated subclass sets the
 * three attributes before bind runs. The click subscription made in bind goes into a bag that
 * unbind clears, so a recycled row keeps no earlier handler.
 */
package nl.elviza.mmt.route.editor.drawer.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.ui.common.KotlinHolder
import nl.elviza.mmt.view.CropPreviewView
import rx.subscriptions.CompositeSubscription

@EpoxyModelClass(layout = R.layout.item_route_editor_selected_artwork)
abstract class RouteEditorDrawerArtworkStopUIModel : EpoxyModelWithHolder<RouteEditorDrawerArtworkStopUIModel.Holder>() {

    /**
     * Holds click subscriptions from bind until unbind. clear() unsubscribes them and leaves the
     * bag usable for the next bind.
     */
    private val subscriptionsBag = CompositeSubscription()
    @EpoxyAttribute
    lateinit var item: RouteEditorArtwork
    @EpoxyAttribute
    var itemClickListener: ((RouteEditorArtwork) -> Unit)? = null
    @EpoxyAttribute
    open var isDeleteButtonVisible: Boolean = false

    override fun bind(holder: Holder) {
        holder.imageViewContainer.clipToOutline = true
        holder.container.isClickable = false

        // A null image leaves the image view as it was.
        item.image?.let { holder.imageView.load(it) }
        holder.title.text = item.title
        holder.room.text = item.spaceTitle
        holder.room.visibility = View.VISIBLE
        holder.mmtNumber.text = item.mmtCode
        // A null or empty code hides the number.
        holder.mmtNumber.setVisible(item.mmtCode?.isNotEmpty() ?: false)
        holder.deleteButton.setVisible(isDeleteButtonVisible)

        // Clicks are throttled to one per second. When no listener is set, a click does nothing.
        val subscription = holder.deleteButton.onClickMaxOncePerSecond { itemClickListener?.invoke(item) }
        subscriptionsBag.add(subscription)
    }

    override fun unbind(holder: Holder) {
        super.unbind(holder)
        subscriptionsBag.clear()
        holder.deleteButton.setOnClickListener(null)
    }

    class Holder : KotlinHolder() {
        val container: ConstraintLayout by bind(R.id.tour_stop_container)
        val imageViewContainer: ConstraintLayout by bind(R.id.stop_preview_image_cl)
        val imageView: CropPreviewView by bind(R.id.stop_preview_image)
        val title: TextView by bind(R.id.stop_title_and_artist)
        val room: TextView by bind(R.id.stop_room)
        val mmtNumber: TextView by bind(R.id.stop_mmt_number)
        val deleteButton: View by bind(R.id.stop_remove_button)
    }
}

/*
 * Epoxy row model for a stop search result. Bind writes the title, room and stop number, loads the
 * preview image and sets a tap handler that passes the stop state to the listener. Unbind removes
 * that handler so recycled rows do not keep it.
 */
package nl.elviza.mmt.tours.goTo.result

import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash
import com.airbnb.epoxy.EpoxyModelWithHolder
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.goTo.result.vm.SearchResultStopItemViewState
import nl.elviza.mmt.ui.common.KotlinHolder
import nl.elviza.mmt.view.CropPreviewView

abstract class SearchResultUIModelWithHolder :
    EpoxyModelWithHolder<SearchResultUIModelWithHolder.Holder>() {

    @EpoxyAttribute
    lateinit var item: SearchResultStopItemViewState

    /**
     * This attribute is excluded from the hash, as in the room model, so swapping listeners does
     * not by itself change the model.
     */
    @EpoxyAttribute(DoNotHash)
    var itemClickListener: SearchResultItemClickListener? = null

    override fun bind(holder: Holder) {
        holder.titleView.text = item.title
        holder.roomView.text = item.spaceTitle
        // The stop number text is always set, but it is only shown when the state asks for the
        // audio icon.
        holder.mmtView.setVisible(item.showAudioIcon)
        holder.mmtView.text = item.stopMmt
        // This clips the preview to its container's outline, so the image stays within that shape.
        holder.previewContainer.clipToOutline = true
        holder.preview.load(item.preview)
        holder.container.setOnClickListener {
            itemClickListener?.onSearchResultItemClicked(item)
        }
    }

    override fun unbind(holder: Holder) {
        super.unbind(holder)
        holder.container.setOnClickListener(null)
    }

    class Holder : KotlinHolder() {
        val container by bind<ViewGroup>(R.id.search_result_item_container)
        val titleView by bind<TextView>(R.id.stop_title_and_artist)
        val roomView by bind<TextView>(R.id.stop_room)
        val mmtView by bind<TextView>(R.id.stop_mmt_number)
        val preview by bind<CropPreviewView>(R.id.stop_preview_image)
        val previewContainer by bind<ConstraintLayout>(R.id.stop_preview_image_cl)
    }
}

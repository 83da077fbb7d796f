/*
 * Renders one route result card in an Epoxy list. bind copies the section title and the fields of
 * item.routeItemViewState into the Holder's views, hides the subtitle and body when their text is
 * null or empty, fades in up to three previews, and sends the route id to the listener on a click.
 * unbind clears that click listener again. Holder looks its views up by id from the inflated
 * layout.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelWithHolder
import nl.elviza.core.domain.Preview
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.foryou.findyourroute.vm.FindYourRouteListItem
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener
import nl.elviza.mmt.ui.common.KotlinHolder
import nl.elviza.mmt.view.CropPreviewView

abstract class FindYourRouteResultUIModel : EpoxyModelWithHolder<FindYourRouteResultUIModel.Holder>() {

    @EpoxyAttribute
    var itemClickListener: RouteItemClickListener? = null

    @EpoxyAttribute
    lateinit var item: FindYourRouteListItem.RouteResult

    /**
     * Alpha is set to 0 only after load is started, so each bind restarts the fade from
     * transparent, rebinding the same item included.
     */
    private fun loadImageAnimated(view: CropPreviewView, preview: Preview?): CropPreviewView {
        view.load(preview)
        view.alpha = 0F
        view.animate().alpha(1F).start()
        return view
    }

    override fun bind(holder: Holder) {
        holder.title.text = item.sectionTitle
        holder.titleView.text = item.routeItemViewState.title

        holder.subTitleView.text = item.routeItemViewState.subTitle
        // Visibility is set in both branches because a recycled holder may still carry the state
        // of an earlier item; without the else, a subtitle hidden once would stay hidden.
        if (item.routeItemViewState.subTitle.isNullOrEmpty()) {
            holder.subTitleView.isVisible = false
        } else {
            holder.subTitleView.isVisible = true
        }

        holder.bodyView.text = item.routeItemViewState.authorText
        if (item.routeItemViewState.authorText.isNullOrEmpty()) {
            holder.bodyView.isVisible = false
        } else {
            holder.bodyView.isVisible = true
        }

        // getOrNull keeps a short list from throwing: with two previews, indexes 0 and 1 get
        // images and previewThree is given null.
        loadImageAnimated(holder.previewOne, item.routeItemViewState.preview.getOrNull(0))
        loadImageAnimated(holder.previewTwo, item.routeItemViewState.preview.getOrNull(1))
        loadImageAnimated(holder.previewThree, item.routeItemViewState.preview.getOrNull(2))

        // The lambda reads itemClickListener and item when the click happens, so a null listener
        // makes the click do nothing.
        holder.container.setOnClickListener {
            itemClickListener?.onRouteItemClicked(item.routeItemViewState.routeId)
        }
    }

    override fun unbind(holder: Holder) {
        super.unbind(holder)
        // Clearing the listener lets a recycled container stop reporting the route id of the item
        // it showed before.
        holder.container.setOnClickListener(null)
    }

    class Holder : KotlinHolder() {
        val title: TextView by bind(R.id.result_title)
        val container: ViewGroup by bind(R.id.top_route_item_container)
        val titleView: TextView by bind(R.id.top_item_title)
        val subTitleView: TextView by bind(R.id.top_item_subtitle)
        val bodyView: TextView by bind(R.id.top_item_body)
        val previewOne: CropPreviewView by bind(R.id.top_preview_image_1)
        val previewTwo: CropPreviewView by bind(R.id.top_preview_image_2)
        val previewThree: CropPreviewView by bind(R.id.top_preview_image_3)
    }
}

/*
 * Renders a saved-route card from either a Loading or a Success view state. Loading blanks the
 * texts and preview and makes taps do nothing. Success fills the title, subtitle, author text and
 * preview, and sends the click payload to the listener. unbind drops the tap listener, so a
 * recycled view stays inert.
 */
package nl.elviza.mmt.tours.foryou.home

import android.view.ViewGroup
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener
import nl.elviza.mmt.tours.foryou.home.vm.SavedRouteItemViewState
import nl.elviza.mmt.ui.common.KotlinHolder
import nl.elviza.mmt.view.CropPreviewView

@EpoxyModelClass()
abstract class SavedRouteUIModelWithHolder : EpoxyModelWithHolder<SavedRouteUIModelWithHolder.Holder>() {
  @EpoxyAttribute lateinit var item: SavedRouteItemViewState
  @EpoxyAttribute var itemClickListener: RouteItemClickListener? = null

  override fun bind(holder: Holder) {
    when (val data = item) {
      is SavedRouteItemViewState.Loading -> bindLoadingState(holder, data)
      is SavedRouteItemViewState.Success -> bindSuccessState(holder, data)
    }
  }

  private fun bindLoadingState(holder: Holder, data: SavedRouteItemViewState.Loading): Unit = with(holder) {
    titleView.text = ""
    subTitleView.text = ""
    bodyView.text = ""
    preview.load(null)
    // An empty listener replaces any listener left over from an earlier Success binding of this
    // view, so taps on a loading card are ignored.
    container.setOnClickListener { }
  }

  private fun bindSuccessState(holder: Holder, data: SavedRouteItemViewState.Success): Unit = with(holder) {
    titleView.text = data.title
    subTitleView.text = data.subTitle
    bodyView.text = data.authorText
    // The body view is shown only when there is author text; a null authorText hides it.
    bodyView.setVisible(data.authorText != null)

    preview.load(data.preview)

    container.setOnClickListener {
      itemClickListener?.onUserRouteItemClicked(data.clickPayLoad)
    }
  }

  override fun unbind(holder: Holder) {
    super.unbind(holder)
    holder.container.setOnClickListener(null)
  }

  class Holder : KotlinHolder() {
    val container: ViewGroup by bind(R.id.saved_route_item_container)
    val titleView: TextView by bind(R.id.saved_item_title)
    val subTitleView: TextView by bind(R.id.saved_item_subtitle)
    val bodyView: TextView by bind(R.id.saved_item_body)
    val preview: CropPreviewView by bind(R.id.saved_preview_image)
  }
}

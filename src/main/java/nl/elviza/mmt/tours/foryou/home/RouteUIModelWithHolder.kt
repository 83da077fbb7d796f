/*
 * Renders a curated-route card with a title, subtitle, author text and up to three preview images.
 * bind fills the views from the ViewState and sends the routeId to the listener on tap. unbind
 * removes the tap listener, so a recycled view no longer calls back with this model's route.
 */
package nl.elviza.mmt.tours.foryou.home

import android.view.ViewGroup
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import nl.elviza.core.domain.Preview
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.foryou.home.vm.RouteItem
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener
import nl.elviza.mmt.ui.common.KotlinHolder
import nl.elviza.mmt.view.CropPreviewView

@EpoxyModelClass()
abstract class RouteUIModelWithHolder : EpoxyModelWithHolder<RouteUIModelWithHolder.Holder>() {
  @EpoxyAttribute lateinit var item: RouteItem.ViewState
  @EpoxyAttribute var itemClickListener: RouteItemClickListener? = null

  override fun bind(holder: Holder) {
    holder.titleView.text = item.title
    holder.subTitleView.text = item.subTitle
    holder.bodyView.text = item.authorText

    // Missing previews give null; with two previews, the third view is loaded with null.
    holder.previewOne.loadImageAnimated(item.preview.getOrNull(0))
    holder.previewTwo.loadImageAnimated(item.preview.getOrNull(1))
    holder.previewThree.loadImageAnimated(item.preview.getOrNull(2))

    holder.container.setOnClickListener {
      itemClickListener?.onRouteItemClicked(item.routeId)
    }
  }

  /**
   * Alpha is reset to 0 before the fade starts, so every bind, including a rebind of a recycled
   * view, fades the image in from transparent to opaque.
   */
  private fun CropPreviewView.loadImageAnimated(preview: Preview?) = apply {
    load(preview)
    alpha = 0.0f
    animate().alpha(1f).start()
  }

  override fun unbind(holder: Holder) {
    super.unbind(holder)
    holder.container.setOnClickListener(null)
  }

  class Holder : KotlinHolder() {
    val container: ViewGroup by bind(R.id.top_route_item_container)
    val titleView: TextView by bind(R.id.top_item_title)
    val subTitleView: TextView by bind(R.id.top_item_subtitle)
    val bodyView: TextView by bind(R.id.top_item_body)
    val previewOne: CropPreviewView by bind(R.id.top_preview_image_1)
    val previewTwo: CropPreviewView by bind(R.id.top_preview_image_2)
    val previewThree: CropPreviewView by bind(R.id.top_preview_image_3)
  }
}

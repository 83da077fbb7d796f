/*
 * Renders a full-width show-more button whose taps reach the listener at most once per second.
 * bind stores the throttled click subscription and sets the title. unbind clears the subscriptions
 * and the listener, so a recycled view stops reporting taps.
 */
package nl.elviza.mmt.tours.foryou.home

import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener
import nl.elviza.mmt.ui.common.KotlinHolder

import rx.subscriptions.CompositeSubscription

@EpoxyModelClass()
abstract class ForYouShowMoreRoutesUIModel : EpoxyModelWithHolder<ForYouShowMoreRoutesUIModel.Holder>() {
  @EpoxyAttribute var title: String? = null
  @EpoxyAttribute var clickListener: RouteItemClickListener? = null

  /**
   * Holds the click subscriptions of the current binding. clear() unsubscribes them but, unlike
   * unsubscribe(), still lets the bag accept new ones on the next bind.
   */
  private val subscriptionsBag = CompositeSubscription()

  override fun bind(holder: Holder) {
    val sub = holder.button.onClickMaxOncePerSecond {
      clickListener?.onShowMoreItemClicked()
    }
    subscriptionsBag.add(sub)
    holder.button.text = title
  }

  override fun unbind(holder: Holder) {
    super.unbind(holder)
    subscriptionsBag.clear()
    holder.button.setOnClickListener(null)
  }

  class Holder : KotlinHolder() {
    val button: TextView by bind(R.id.show_more_routes)
  }

  /**
   * Taking the whole span count makes the button fill a full row in a grid.
   */
  override fun getSpanSize(totalSpanSize: Int, position: Int, itemCount: Int): Int {
    return totalSpanSize
  }
}

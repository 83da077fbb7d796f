/*
 * Shows a full-width row with a title and a reset button. bind sets both texts and starts a click
 * stream, throttled to one event per second, that calls clickListener. unbind clears that
 * subscription and removes the button's listener.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui

import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.ui.common.KotlinHolder
import rx.subscriptions.CompositeSubscription

@EpoxyModelClass
abstract class FindYourRouteResetSelectionsUIModel :
    EpoxyModelWithHolder<FindYourRouteResetSelectionsUIModel.Holder>() {

    @EpoxyAttribute
    lateinit var title: String

    @EpoxyAttribute
    lateinit var buttonTitle: String

    /**
     * This attribute keeps Epoxy's default hashing, so a new lambda instance changes the model's
     * hash and can trigger a rebind.
     */
    @EpoxyAttribute
    var clickListener: (() -> Unit)? = null

    /**
     * Filled by bind and emptied by unbind. Its clear leaves the bag usable for the next bind.
     */
    private val subscriptionsBag = CompositeSubscription()

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount
    }

    override fun bind(holder: Holder) {
        holder.title.text = title
        holder.button.text = buttonTitle
        val clickSubscription =
            holder.button.onClickMaxOncePerSecond {
                clickListener?.let { it() }
            }
        subscriptionsBag.add(clickSubscription)
    }

    override fun unbind(holder: Holder) {
        super.unbind(holder)
        subscriptionsBag.clear()
        holder.button.setOnClickListener(null)
    }

    class Holder : KotlinHolder() {
        val title by bind<TextView>(R.id.reset_title)
        val button by bind<TextView>(R.id.reset_button)
    }
}

/*
 * Epoxy model for one filter button. The selected filter is drawn with the pressed text colour and
 * background and gets no click handling. Unselected filters report their key through a throttled
 * click listener. Subscriptions made in bind are cleared in unbind together with the click
 * listener, so recycled buttons stop reporting.
 */
package nl.elviza.mmt.route.editor.ui

import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import nl.elviza.core.domain.RouteEditorFilter
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.ui.common.KotlinHolder

import rx.subscriptions.CompositeSubscription

@EpoxyModelClass(layout = R.layout.largelist_item_filter_button)
abstract class RouteEditorFilterUIModel : EpoxyModelWithHolder<RouteEditorFilterUIModel.Holder>() {

    @EpoxyAttribute
    lateinit var item: RouteEditorFilter

    @EpoxyAttribute
    open var isItemSelected: Boolean = false

    @EpoxyAttribute
    var itemClickListener: ((String) -> Unit)? = null

    private val subscriptionsBag = CompositeSubscription()

    override fun bind(holder: Holder) {
        val textButton = holder.buttonTitle
        textButton.text = item.title

        val color = if (isItemSelected) R.color.background_lichtgrijs else R.color.background_zwartgrijs
        textButton.setTextColor(ContextCompat.getColor(textButton.context, color))

        textButton.setBackgroundResource(if (isItemSelected) R.drawable.transparent_button_pressed else R.drawable.transparent_button_unpressed)
        // Only unselected buttons get a listener, so tapping the active filter does nothing.
        textButton.isClickable = !isItemSelected
        if (!isItemSelected) {
            subscriptionsBag.add(textButton.onClickMaxOncePerSecond {
                itemClickListener?.invoke(item.key)
            })
        }
    }

    override fun unbind(holder: Holder) {
        super.unbind(holder)
        // CompositeSubscription.clear unsubscribes everything but leaves the bag usable, unlike
        // unsubscribe(), so it can be filled again on the next bind.
        subscriptionsBag.clear()
        holder.buttonTitle.setOnClickListener(null)
    }

    class Holder : KotlinHolder() {
        private val container: ViewGroup by bind(R.id.filter_button_container)
        val buttonTitle: TextView by bind(R.id.filter_button)
    }
}

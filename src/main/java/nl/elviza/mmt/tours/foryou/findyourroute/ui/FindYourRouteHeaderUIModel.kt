/*
 * Renders the full-width header of the find-your-route screen, with a toolbar holding a back
 * chevron and a title above a header image and the screen title. bind fills both texts, sets the
 * chevron icon and the toolbar text colour, and starts a throttled back click that calls
 * backClickListener. It then loads imageUrl with Glide. unbind clears the click subscription and
 * removes the button's listener, pairing with what bind set up.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.ui.common.KotlinHolder
import org.jetbrains.anko.textColor
import rx.subscriptions.CompositeSubscription

@EpoxyModelClass
abstract class FindYourRouteHeaderUIModel :
    EpoxyModelWithHolder<FindYourRouteHeaderUIModel.Holder>() {

    @EpoxyAttribute
    var imageUrl: String? = null

    @EpoxyAttribute
    lateinit var headerTitle: String

    @EpoxyAttribute
    lateinit var toolbarTitle: String

    /**
     * Left out of the hash, so a new callback instance alone does not make Epoxy treat the header
     * as changed.
     */
    @EpoxyAttribute(hash = false)
    var backClickListener: (() -> Unit)? = null

    private val subscriptionsBag = CompositeSubscription()

    /**
     * Returning the total span count makes the header fill a whole row in a grid layout.
     */
    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount
    }

    override fun bind(holder: Holder) {
        val context = holder.imageView.context

        holder.toolbarTitle.text = toolbarTitle
        // The colour is set in code from the text_on_dark resource, not taken from the layout.
        holder.toolbarTitle.textColor = ContextCompat.getColor(context, R.color.text_on_dark)
        holder.headerTitle.text = headerTitle

        holder.menuButton.setImageResource(R.drawable.ic_chevron_left_white)
        // Back presses are limited to one per second, so a double tap cannot trigger two
        // navigations.
        val clickSubscription =
            holder.menuButton.onClickMaxOncePerSecond {
                backClickListener?.let { it() }
            }
        subscriptionsBag.add(clickSubscription)

        imageUrl?.let {
            // DiskCacheStrategy.ALL keeps both the source and the centre-cropped result on disk
            // for later binds.
            Glide.with(context)
                .load(it)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView)
        }
    }

    override fun unbind(holder: Holder) {
        super.unbind(holder)
        subscriptionsBag.clear()
        holder.menuButton.setOnClickListener(null)
    }

    class Holder : KotlinHolder() {
        val toolbarTitle by bind<TextView>(R.id.tour_toolbar_title)
        val menuButton by bind<ImageView>(R.id.tour_toolbar_menu_button_iv)
        val headerTitle by bind<TextView>(R.id.find_your_route_title)
        val imageView by bind<ImageView>(R.id.header_image)
    }
}

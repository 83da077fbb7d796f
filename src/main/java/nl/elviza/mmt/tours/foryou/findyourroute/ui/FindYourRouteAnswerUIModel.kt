/*
 * Renders one selectable answer tile in the find-your-route list, showing an image and a title,
 * plus a check mark and a darkening overlay when it is selected. Epoxy sets the attributes, and
 * bind then pushes them into the views held by Holder. bind also wires a throttled click that
 * reports answerResult to itemClickListener. unbind empties the shared subscription bag and
 * removes the container's click listener, so a recycled view keeps no stale handler.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.ui

import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.foryou.findyourroute.vm.AnswerResult
import nl.elviza.mmt.ui.common.KotlinHolder
import rx.subscriptions.CompositeSubscription

@EpoxyModelClass
abstract class FindYourRouteAnswerUIModel : EpoxyModelWithHolder<FindYourRouteAnswerUIModel.Holder>() {

    @EpoxyAttribute
    lateinit var answerResult: AnswerResult

    @EpoxyAttribute
    lateinit var title: String

    @EpoxyAttribute
    open var isItemSelected: Boolean = false

    @EpoxyAttribute
    var imageUrl: String? = null

    /**
     * With hash = false, a new lambda instance alone does not count as a model change in Epoxy's
     * diffing, so swapping listeners does not force a rebind.
     */
    @EpoxyAttribute(hash = false)
    var itemClickListener: ((AnswerResult) -> Unit)? = null

    /**
     * bind adds each click subscription here and unbind clears them. The bag stays reusable after
     * clear, so later binds can add again.
     */
    private val subscriptionsBag = CompositeSubscription()

    override fun bind(holder: Holder) {
        // Cuts the image and overlay to the container's outline shape.
        holder.container.clipToOutline = true

        // Clicks are throttled to at most one per second, so a quick double tap reports the answer
        // only once. The listener is read when the click happens, not when bind runs.
        val clickSubscription =
            holder.container.onClickMaxOncePerSecond {
                itemClickListener?.let { it(answerResult) }
            }
        subscriptionsBag.add(clickSubscription)

        val context = holder.imageView.context
        // With a null imageUrl no load starts, so Glide's load from a previous bind is cancelled
        // and its image cleared instead.
        imageUrl?.let {
            Glide.with(context)
                .load(it)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView)
        } ?: Glide.clear(holder.imageView)

        holder.titleView.text = title
        // The check mark and the overlay use the same flag, so they are always shown or hidden
        // together.
        holder.selectedCheckMark.setVisible(isItemSelected)
        holder.selectedDarkOverlay.setVisible(isItemSelected)
    }

    override fun unbind(holder: Holder) {
        super.unbind(holder)
        subscriptionsBag.clear()
        holder.container.setOnClickListener(null)
    }

    class Holder : KotlinHolder() {
        val container by bind<ConstraintLayout>(R.id.answer_image_cl)
        val imageView by bind<ImageView>(R.id.answer_image)
        val titleView by bind<TextView>(R.id.answer_title)
        val selectedDarkOverlay by bind<View>(R.id.selected_dark_overlay)
        val selectedCheckMark by bind<ImageView>(R.id.selected_check_mark)
    }
}

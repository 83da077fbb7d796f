/*
 * Shows a tour's start screen as a RecyclerView list with three row kinds: a header with toolbar
 * and start button, offer cards, and stop rows that cover both real stops and intro/outro entries.
 * Layout resource ids are used as view types, so getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on the same three layouts. Binding checks the holder class and casts
 * the item at the same position. Every assignment to items redraws the whole list. Stop rows
 * release their image when recycled. Callbacks and the header height come in through the
 * constructor and are passed to the holders on each bind.
 */
package nl.elviza.mmt.tours.details.start

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlin.properties.Delegates

import nl.elviza.core.extensions.exhaustive
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.FragmentTourToolbarBinding
import nl.elviza.mmt.databinding.OfferBinding
import nl.elviza.mmt.databinding.TourStartHeaderBinding
import nl.elviza.mmt.databinding.TourStartStopBinding
import nl.elviza.mmt.extensions.inflate
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.foryou.helpers.updateTourOfferImageAspectRatio

class TourStartStopListAdapter(
    private val clickListener: (item: TourStartItem) -> Unit,
    private val baseParentToolbarInitializer: (ConstraintLayout) -> Unit,
    private val headerClickListener: (item: TourHeaderItem) -> Unit,
    private val offerClickListener: ((String) -> Unit),
    private val onBackClickListener: () -> Unit,
    private val headerHeightPx: Int,
    private val startTourLabel: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The old and new lists are ignored and nothing is diffed, so any assignment, even of an equal
     * list, rebinds every visible row.
     */
    var items: List<TourStartItem> by Delegates.observable(emptyList()) { _, old, new ->
        notifyDataSetChanged()
    }

    init {
        // Stable ids depend on getItemId returning the same id for the same item across updates.
        setHasStableIds(true)
    }

    /**
     * A layout id doubles as the view type, so stops and intro/outro items share one layout and
     * one holder class, and any other TourStartItem subclass throws here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is TourHeaderItem -> R.layout.tour_start_header
            is TourOfferItem -> R.layout.offer
            is TourStartStop, is TourStartIntroOutro -> R.layout.tour_start_stop
            else -> {
                throw IllegalStateException("Type of view item not recognized at position $position")
            }
        }
    }

    /**
     * Each view type returned by getItemViewType needs a branch here, or creation throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.offer -> {
                val view = parent.inflate(viewType)
                createOfferViewHolder(view)
            }

            R.layout.tour_start_header -> {
                val view = parent.inflate(viewType)
                createHeaderViewHolder(view)
            }

            R.layout.tour_start_stop -> {
                val view = parent.inflate(viewType)
                createStopViewHolder(view)
            }

            else -> throw IllegalStateException("Type of view item not recognized for viewType $viewType")
        }
    }

    private fun createHeaderViewHolder(view: View): HeaderViewHolder {
        return HeaderViewHolder(view).also {
            val binding = TourStartHeaderBinding.bind(view)
            // The height is set once, when the holder is created, so every header row created here
            // uses headerHeightPx.
            binding.tourStartHeaderView.layoutParams.height = headerHeightPx
        }
    }

    private fun createStopViewHolder(view: View): StopViewHolder {
        return StopViewHolder(view)
    }

    private fun createOfferViewHolder(view: View): OfferViewHolder {
        return OfferViewHolder(view)
    }

    /**
     * The casts hold only while getItemViewType maps TourOfferItem to the offer layout and
     * TourHeaderItem to the header layout; exhaustive() makes this when an expression that must
     * cover every branch.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StopViewHolder -> {
                holder.bind(items[position], clickListener)
            }
            is OfferViewHolder -> {
                holder.bind(items[position] as TourOfferItem, offerClickListener)
            }
            is HeaderViewHolder -> {
                holder.bind(
                    items[position] as TourHeaderItem,
                    headerClickListener,
                    onBackClickListener,
                    baseParentToolbarInitializer,
                    startTourLabel,
                )
            }
            else -> {
                throw IllegalStateException("Type of ViewHolder not recognized at position $position for item $holder")
            }
        }.exhaustive()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The item's id is reduced to its 32-bit hashCode and widened to Long, so two different ids
     * with equal hash codes get the same stable id.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.hashCode().toLong()
    }

    /**
     * Only stop rows release their image here; offer and header rows are recycled without extra
     * cleanup.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? StopViewHolder)?.onRecycled()
    }

    class StopViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        private val binding = TourStartStopBinding.bind(view)

        fun bind(
            startItem: TourStartItem,
            clickListener: (TourStartItem) -> Unit
        ) {
            // An item that is neither a stop nor an intro/outro leaves the views as they were from
            // the last bind but still gets a click listener.
            if (startItem is TourStartStop) {
                binding.stopPreviewImageCl.clipToOutline = true
                binding.stopPreviewImage.load(startItem.stop.image)

                val mmt = startItem.stop.mmtCode
                val title = startItem.stop.title
                // When numbering is on, the index is turned into text (3 becomes "3") and passed
                // with the title into the numbered-title string resource.
                binding.stopTitleAndArtist.text = if (startItem.prependIndexToTitle) {
                    view.context.getString(R.string.item_number_with_period_title, startItem.indexInTour.toString(), title)
                } else {
                    title
                }
                binding.stopRoom.text = startItem.room
                // A reused holder may last have shown an intro/outro, which hides the room and
                // code views, so they are reset here.
                binding.stopRoom.isVisible = true
                binding.stopMmtNumber.text = mmt
                binding.stopMmtNumber.setVisible(startItem.showMmtCodeAndIcon)
            } else if (startItem is TourStartIntroOutro) {
                binding.stopPreviewImageCl.clipToOutline = true
                binding.stopPreviewImage.load(startItem.preview)

                // The short title is first wrapped in the intro/outro title format, so a numbered
                // intro gets both formats applied.
                val title = view.context.getString(R.string.tour_intro_outro_title, startItem.shortTitle)
                binding.stopTitleAndArtist.text = if (startItem.prependIndexToTitle) {
                    view.context.getString(R.string.item_number_with_period_title, startItem.indexInTour.toString(), title)
                } else {
                    title
                }
                binding.stopRoom.isGone = true
                binding.stopMmtNumber.isGone = true
            }

            // The listener is replaced on every bind, so it captures the item currently shown
            // rather than one from an earlier bind.
            itemView.setOnClickListener {
                clickListener.invoke(startItem)
            }
        }

        /**
         * Called from onViewRecycled so the recycled row drops the image it was showing.
         */
        fun onRecycled() {
            binding.stopPreviewImage.clear()
        }
    }

    class OfferViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(offerItem: TourOfferItem, offerClickListener: (String) -> Unit) {
            // The binding is created again on every bind, unlike the other two holders, which keep
            // it as a field.
            val binding = OfferBinding.bind(view)
            val offer = offerItem.offer

            binding.offerTitle.text = offer.title
            binding.offerSubtitle.text = offer.subtitle

            // The image view is cleared when there is no default image URL.
            offer.image?.defaultImageUrl?.let {
                Glide
                    .with(view.context)
                    .load(it)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.offerImage)
            } ?: Glide.clear(binding.offerImage)

            // The image's aspect ratio is adjusted only when the offer reports a size; its width
            // and height are converted to Int first.
            offer.image?.size?.let {
                binding.offerImage.updateTourOfferImageAspectRatio(
                    it.width.toInt(),
                    it.height.toInt()
                )
            }

            binding.offerButton.text = offer.buttonText
            // The whole row is clickable, but the callback fires only when the offer has a
            // destination string.
            view.setOnClickListener {
                offer.buttonMovinDestination?.let { movinDestination ->
                    offerClickListener.invoke(movinDestination)
                }
            }
        }
    }

    class HeaderViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        private val binding = TourStartHeaderBinding.bind(view)

        fun bind(
            headerItem: TourHeaderItem,
            headerClickListener: (TourHeaderItem) -> Unit,
            onBackClickListener: () -> Unit,
            baseParentToolbarInitializer: (ConstraintLayout) -> Unit,
            startTourLabel: String,
        ) {
            // The header view gets its item first; its nested binding is then used for the
            // toolbar, subtitle and button.
            binding.tourStartHeaderView.tourStartItem = headerItem.tourStartItem

            val tourSmallHeader = binding.tourStartHeaderView.binding
            initToolbar(tourSmallHeader.tourStartToolbar, onBackClickListener, baseParentToolbarInitializer)
            tourSmallHeader.tourStartSubtitle1.setVisible(headerItem.showSubtitle)
            tourSmallHeader.tourStartButton.text = startTourLabel

            tourSmallHeader.tourStartButton.setOnClickListener {
                headerClickListener.invoke(headerItem)
            }
        }

        /**
         * The supplied initializer runs on the toolbar layout first, so the back icon,
         * accessibility text and click handler set afterward take effect after anything it sets.
         */
        private fun initToolbar(binding: FragmentTourToolbarBinding, onBackClickListener: () -> Unit, baseParentToolbarInitializer: (ConstraintLayout) -> Unit) {
            baseParentToolbarInitializer.invoke(binding.tourToolbarCl)

            binding.tourToolbarMenuButtonIv.setImageResource(R.drawable.ic_chevron_left_white)
            binding.tourToolbarMenuButtonIv.contentDescription = binding.root.context.getString(R.string.accessibility_back_button)
            binding.tourToolbarMenuButtonIv.setOnClickListener {
                onBackClickListener.invoke()
            }

            // The logo view is made visible every time the header is bound.
            binding.toolbarKpnLogoIv.setVisible(true)
        }
    }
}

/*
 * Builds the pages of a ViewPager carousel from a list of tour map items: stops, main route
 * instructions and sub instructions. instantiateItem picks one of three view builders by item
 * type; each inflates a binding and fills its texts from the tourLabels map, replacing
 * placeholders such as {ZAAL} and {#}. Setting items or userMapSpace calls notifyDataSetChanged,
 * and getItemPosition returning POSITION_NONE makes the pager recreate every page, so floor and
 * room texts follow the user's current space. Stop-click subscriptions go into the shared
 * CompositeSubscription and are also stored in the page root's tag so destroyItem can remove them.
 */
package nl.elviza.mmt.tours.map.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import nl.q42.movin_manager.MapSpace
import nl.elviza.core.domain.ImagePreview
import nl.elviza.core.domain.InstructionOverride
import nl.elviza.core.domain.TourLabels
import nl.elviza.mmt.databinding.TourCarouselInstructionBinding
import nl.elviza.mmt.databinding.TourCarouselStopBinding
import nl.elviza.mmt.extensions.addTo
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.map.viewdata.TourMapItem
import nl.elviza.mmt.view.CropPreviewView
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * tourLabels is keyed by TourLabels ordinal, not by label name; a missing key makes each lookup
 * here fall back to an empty string.
 */
class TourCarouselAdapter(
    private val context: Context,
    val onStopClickedListener: () -> Unit,
    val routeInstructionImageClickListener: (floorLabel: String, instructionTitle: String, imageUrl: String) -> Unit,
    val nextButtonClickListener: () -> Unit,
    private val tourLabels: HashMap<Int, String>,
    private val fromAtriumInstructionOverride: InstructionOverride?,
    private val rxViewsCompositeSubscription: CompositeSubscription
) : PagerAdapter() {

    /**
     * Assigning a new list redraws the pager; views read items again when they are built, for
     * example to find the last stop.
     */
    var items: List<TourMapItem> by Delegates.observable(emptyList()) { _, _, _ -> notifyDataSetChanged() }
    /**
     * Floor labels and stop titles depend on this value, so any change triggers a full redraw.
     */
    var userMapSpace: MapSpace? by Delegates.observable(null) { _, _, _ -> notifyDataSetChanged() }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // items[position] throws if the pager asks for a position beyond the current list.
        val view = when (val itemAtPos = items[position]) {
            is TourMapItem.Stop -> createStopView(itemAtPos)
            is TourMapItem.MainInstruction -> createMainInstructionView(itemAtPos)
            is TourMapItem.SubInstruction -> createSubInstructionView(itemAtPos)
        }

        // The returned view is the page key; isViewFromObject matches it against the page view by
        // equality.
        container.addView(view)
        return view
    }

    private fun createMainInstructionView(instruction: TourMapItem.MainInstruction) =
        TourCarouselInstructionBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).apply {
            tourCarouselInstructionDetailsTv.text = getInstructionDetailsTextForTourMapItem(instruction)
            tourCarouselInstructionNextPageIv.setOnClickListener {
                nextButtonClickListener()
            }
            tourCarouselInstructionCurrentFloorTv.text = getFloorLabelTextForTourMapItem(instruction)
            // Only when the last item in the list is a Stop does its onRouteText show; otherwise
            // the text is set to null and stays empty.
            tourCarouselInstructionDestinationTv.text = (items.lastOrNull() as? TourMapItem.Stop)?.onRouteText
            initInstructionImageView(tourCarouselInstructionIconIm, tourCarouselInstructionIconCl, instruction)
        }.root

    private fun createStopView(stop: TourMapItem.Stop): View {
        val stopViewBinding = TourCarouselStopBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)

        if (stop.preview == null) {
            stopViewBinding.carouselStopImageFl.setVisible(false)
        } else {
            stopViewBinding.carouselStopImageFl.clipToOutline = true
            stopViewBinding.carouselStopImage.load(stop.preview)
            // The icon value is used as a drawable resource id; when it is null the layout's own
            // icon remains.
            stop.carouselImageIcon?.toInt()?.let { stopViewBinding.carouselStopImageIcon.setImageResource(it) }
        }

        stopViewBinding.tourCarouselStopRoomTitle.text = stop.stopSpaceName.capitalize()

        val mainInstructionsInTour = items.filterIsInstance<TourMapItem.MainInstruction>()
        val lastMainInstruction = mainInstructionsInTour.lastOrNull()

        // Use the floor label when the user is already in the target space of the last route instruction
        stopViewBinding.tourCarouselStopRoomTitle.text = if (lastMainInstruction != null &&
            lastMainInstruction.routeInstruction != null &&
            lastMainInstruction.routeInstruction!!.targetSpaceOnStartPositionFloor != null &&
            userMapSpace?.containsOrIsContainedBy(lastMainInstruction.routeInstruction!!.targetSpaceOnStartPositionFloor!!) == true
        ) {
            // The label's {ZAAL} placeholder is replaced by the raw stop space name, e.g. a label
            // "floor of {ZAAL}" with space "atrium" gives "floor of atrium".
            tourLabels[TourLabels.TOUR_WAYFINDING_STOP_FLOOR.ordinal]?.replace("{ZAAL}", stop.stopSpaceName) ?: ""
        } else {
            stop.stopSpaceName.capitalize()
        }

        stopViewBinding.tourCarouselStopTitle.text = stop.carouselBottomTitle
        stopViewBinding.tourCarouselStopOpenTitle.text = stop.carouselSubtitle

        if (stop.isClickable) {
            // throttleFirst lets only the first click in each one-second window reach
            // onStopClickedListener; the subscription is kept in the root tag for destroyItem.
            RxView.clicks(stopViewBinding.root)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    onStopClickedListener()
                }.also { stopViewBinding.root.tag = it }.addTo(rxViewsCompositeSubscription)
        } else {
            // Non-clickable stops lose their foreground drawable and get no click subscription.
            stopViewBinding.root.foreground = null
        }

        return stopViewBinding.root
    }

    private fun createSubInstructionView(instruction: TourMapItem.SubInstruction) =
        TourCarouselInstructionBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).apply {
            tourCarouselInstructionDetailsTv.text = getInstructionDetailsTextForTourMapItem(instruction)
            tourCarouselInstructionNextPageIv.setOnClickListener {
                nextButtonClickListener()
            }
            tourCarouselInstructionDestinationTv.text = (items.lastOrNull() as? TourMapItem.Stop)?.onRouteText
            tourCarouselInstructionCurrentFloorTv.text = getFloorLabelTextForTourMapItem(instruction)
            initInstructionImageView(tourCarouselInstructionIconIm, tourCarouselInstructionIconCl, instruction)
        }.root

    private fun getFloorLabelTextForTourMapItem(item: TourMapItem): String {
        val userCurrentFloor = userMapSpace?.entity?.floor

        // The user's own floor takes precedence over the item's floor; only without a known user
        // floor is the static label used with the target or start floor.
        val (labelToUse, floorNumber) = when {
            userCurrentFloor != null -> TourLabels.TOUR_WAYFINDING_CURRENT_FLOOR to userCurrentFloor
            item is TourMapItem.SubInstruction -> TourLabels.TOUR_WAYFINDING_STATIC_FLOOR to item.targetSpace.floor
            item is TourMapItem.MainInstruction -> TourLabels.TOUR_WAYFINDING_STATIC_FLOOR to item.startPositionFloor
            else -> return ""
        }

        // Example: floor value 2 with a label "floor {#}" gives "floor 2"; the number is passed
        // through toInt() first.
        return tourLabels[labelToUse.ordinal]?.replace("{#}", "${floorNumber.toInt()}") ?: ""
    }

    private fun getInstructionDetailsTextForTourMapItem(item: TourMapItem): String {
        return when (item) {
            is TourMapItem.MainInstruction -> {
                item.getInstructionTitleForLabelKey(fromAtriumInstructionOverride)
            }
            is TourMapItem.SubInstruction -> {
                // A sub instruction without a label key falls back to the go-to-gallery label with
                // the target space name filled in.
                if (item.instructionLabelKey.isNullOrEmpty()) {
                    val spaceName = item.targetSpace.name(true)
                    tourLabels[TourLabels.TOUR_WAYFINDING_GO_TO_GALLERY.ordinal]?.replace("{ZAAL}", spaceName) ?: ""
                } else {
                    item.getInstructionTitleForLabelKey(fromAtriumInstructionOverride)
                }
            }
            is TourMapItem.Stop -> {
                ""
            }
        }
    }

    /**
     * No image URL hides the image container; otherwise the image is loaded and the container is
     * shown and made clickable.
     */
    private fun initInstructionImageView(views: ImageView, container: View, item: TourMapItem) {
        val imageUrl = item.getItemImageUrl()
        if (imageUrl == null) {
            container.setVisible(false)
        } else {
            // The requested image size is derived from this maximum width, so the server URL asks
            // for a bounded image rather than the original.
            val maxWidth = RoutingThumbImageController.getMaxLongestWidth(views.resources)

            container.clipToOutline = true
            // DiskCacheStrategy.ALL makes Glide keep both the source and the resized result on
            // disk.
            Glide.with(context)
                .load(ImagePreview.urlForImageSize(imageUrl, maxWidth))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(views)

            views.setOnClickListener {
                // Floor and title texts are computed at click time, so they reflect userMapSpace
                // as it is when tapped, not when the page was built.
                routeInstructionImageClickListener(getFloorLabelTextForTourMapItem(item), getInstructionDetailsTextForTourMapItem(item), imageUrl)
            }

            container.setVisible(true)
        }
    }

    /**
     * Removing the subscription from the CompositeSubscription also unsubscribes it in RxJava 1,
     * so destroyed pages stop receiving clicks.
     */
    override fun destroyItem(container: ViewGroup, position: Int, objectFromInstantiation: Any) {
        (objectFromInstantiation as? View)?.let {
            (it.tag as? Subscription)?.let { subscription -> rxViewsCompositeSubscription.remove(subscription) }
            container.removeView(it)
        }
    }

    override fun getCount() = items.size

    /**
     * Matches by id rather than by equality; returns -1 when no item has that id.
     */
    fun getIndexForItem(item: TourMapItem) = items.indexOfFirst { it.id == item.id }

    /**
     * Returns null instead of throwing for an out-of-range position.
     */
    fun getItemAtPosition(position: Int) = items.getOrNull(position)

    override fun isViewFromObject(view: View, theObject: Any) = view == theObject

    // This makes sure the whole dataset is redrawn when calling notifyDataSetChanged
    override fun getItemPosition(obj: Any) = POSITION_NONE

}

package nl.elviza.mmt.tours.map.carousel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import nl.elviza.mmt.tours.map.viewdata.TourMapItem
import nl.elviza.mmt.tours.map.viewmodel.MapViewModel

/**
 *
 * Control part of TourCarouselView's MVC, working as the Controller is to group
 * all code that is responsible for setup and control of the TourCarouselAdapter's state and
 * observer setup in one place.
 *
 * @param viewModel for setup this controller should be initialized with the viewModel of the host activity
 * @param layoutManager carousel recyclerview's layoutmanager, this class doesn't care about which type it is
 */
class TourCarouselViewController(
        private val lifecycleOwner: LifecycleOwner,
        val viewModel: MapViewModel,
        private val layoutManager: LinearLayoutManager,
        private val adapter: TourCarouselAdapter,
        private val viewPager: ViewPager
)
{

    /**
     * The initial scroll runs before the listener is added, so restoring focus is not reported
     * back to the view model as a selection.
     */
    internal fun setupTourCarouselView() {
        initializeTourCarouselView(viewPager, adapter)
        initSelectedItemListener()
    }

    private fun initSelectedItemListener() = viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            // Positions with no item are ignored.
            adapter.getItemAtPosition(position)?.let { tourItem ->
                viewModel.onCarouselItemSelected(tourItem)
            }
        }
    })

    private fun initializeTourCarouselView(pager: ViewPager, adapter: TourCarouselAdapter) {
        pager.adapter = adapter
        // Keeps two pages on each side of the current one alive.
        pager.offscreenPageLimit = 2

        // Uses only the current value. Later changes arrive through observeFocusedItems.
        val currentCarouselItem = viewModel.focusedCarouselItem.value
        if (currentCarouselItem != null) scrollCarouselToPosition(currentCarouselItem)
    }

    internal fun observeCarouselItems() {
        // Null emissions are skipped, so the adapter keeps its last items.
        viewModel.tourMapItems.observe(lifecycleOwner, Observer { it?.let { items ->
            adapter.items = items
        } })
    }

    internal fun observeUserSpace() {
        viewModel.userSpaceViewState.observe(lifecycleOwner, Observer { it?.let { mapSpace ->
            adapter.userMapSpace = mapSpace
        }})
    }

    internal fun observeFocusedItems() {
        viewModel.focusedCarouselItem.observe(lifecycleOwner, Observer { it?.let { focusedItem ->
            scrollCarouselToPosition(focusedItem)
        } })
    }

    /**
     * A missing item or the current page leads to no scroll.
     */
    internal fun scrollCarouselToPosition(item: TourMapItem, animate: Boolean = true) {
        val toPosition = adapter.getIndexForItem(item)

        // Don't scroll to the same position
        // Do not scroll to an item that doesn't exist, for example returning -1 when the
        // current language's regions may differ from the regions of another language
        if (toPosition != viewPager.currentItem && toPosition >= 0) {
            // Once the listener is added, a page change here also calls onCarouselItemSelected.
            viewPager.setCurrentItem(toPosition, animate)
        }
    }

    /**
     *  When a carousel is loaded with new data, clear out the current viewpager
     *  so spacings and sizing don't match with the old tour.
     */
    fun resetViewPager() {
        // Emptying and then reassigning the adapter makes the ViewPager drop its old pages and
        // sizes.
        adapter.items = emptyList()
        viewPager.adapter = adapter
    }

    internal fun scrollCarouselToNextItem() {
        // Only advances when a next page exists. It does nothing on the last page or an empty
        // carousel.
        if (adapter.count > viewPager.currentItem + 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        }
    }
}

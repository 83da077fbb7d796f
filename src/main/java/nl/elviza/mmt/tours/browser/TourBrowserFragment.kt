/*
 * Shows one tour as a pageable browser on top of BrowserFragment and ties it to a
 * TourBrowserViewModel. Arguments are built with createArguments and attached through
 * createInstance, and the view model is created lazily by loading the tour by id. Page changes go
 * to the view model. The discover-more action logs an event, may start the in-app review flow, and
 * then opens the tour overview through callbacks on a posted UI task.
 */
package nl.elviza.mmt.tours.browser

import android.os.Bundle
import kotlinx.coroutines.runBlocking
import nl.elviza.core.analytics.logDiscoverMoreClicked
import nl.elviza.core.domain.TourLabels
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.maybeStartInAppReviewFlow
import nl.elviza.mmt.tours.details.TourDetails
import nl.elviza.mmt.tours.details.TourOverviewDetails
import nl.elviza.mmt.tours.home.ParentOverview
import nl.elviza.mmt.ui.common.RijksBackHandler

internal class TourBrowserFragment : BrowserFragment(), RijksBackHandler {

    companion object {
        /**
         * Extends the tour's own bundle with the item to select first, which may be null, and the
         * id of the navigation container.
         */
        fun createArguments(
            tourDetails: TourDetails,
            selectedItemIdOnCreate: String?,
            navigationContainerId: Int,
        ) = tourDetails.toBundle().apply {
            // The keys are plain literals, so whatever reads these arguments back must use exactly
            // the same strings.
            putString("ARG_SELECTED_ITEM_ID_ON_CREATE", selectedItemIdOnCreate)
            putInt("ARG_NAV_CONTAINER_ID", navigationContainerId)
        }

        fun createInstance(arguments: Bundle) =
            TourBrowserFragment().apply {
                this.arguments = arguments
            }
    }

    /**
     * LazyThreadSafetyMode.NONE assumes first access from a single thread. runBlocking then blocks
     * that thread until getTour returns, and a missing tour throws IllegalStateException through
     * error.
     */
    override val viewModel: TourBrowserViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel {
            runBlocking {
                val tourId = tourDetails.tourId
                val tour = persistentService.getTour(tourId)
                    ?: error("Can't fetch tour in TourBrowserFragment, tour not found in tours repository with id: $tourId")
                TourBrowserViewModel(tour, itemIdToStartWith, navigationContainerId)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        viewModel.onPageSelected(position)
    }

    override fun onDiscoverMoreToursClicked() {
        // Logs with the view model's title and the tour id, then hands startEndOfTour over as a
        // callback, so the review helper decides when the end-of-tour screen opens.
        rijksAnal.logDiscoverMoreClicked(viewModel.title, tourDetails.tourId, null)
        // Launch in app review
        activity.maybeStartInAppReviewFlow(::startEndOfTour)
    }

    ///////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////

    private fun startEndOfTour() {
        // Posting defers the work to the view's message queue. If there is no view, nothing runs,
        // and the isAdded check skips the work when the fragment was detached before the task ran.
        view?.post {
            if (isAdded) { // Host activity and the ui contexts should still be valid
                // overviewType falls back to an empty string when the parent overview is not a
                // TourOverview.
                callbacks?.onEndOfTourClicked(
                    TourOverviewDetails(
                        null,
                        tourOverviewsParentOverview = tourDetails.parentOverview,
                        tourLabels = tourLabels,
                        overviewType = (tourDetails.parentOverview as? ParentOverview.TourOverview)?.type
                            ?: "",
                        lastTour = viewModel.tour,
                        nearbyToursReturnTitle = getNearbyToursReturnButtonTitle(),
                        inAppOffer = viewModel.tour.inAppOffer,
                        offer = viewModel.tour.offer,
                    )
                )
            }
        }
    }

    /**
     * Title of the return button, taken from the tour tab label of the bottom navigation.
     */
    private fun getNearbyToursReturnButtonTitle(): String? =
        tourLabels[TourLabels.BOTTOM_NAV_TOUR.ordinal] as String?

}

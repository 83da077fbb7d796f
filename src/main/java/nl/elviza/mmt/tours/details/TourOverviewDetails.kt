/*
 * Holds the input for a tour overview screen and implements TourParameter. It travels in a Bundle
 * as one Serializable value, which toBundle writes and fromBundle reads back under the same
 * private key.
 */
package nl.elviza.mmt.tours.details

import android.os.Bundle

import androidx.core.os.bundleOf

import java.io.Serializable
import java.util.HashMap

import nl.elviza.core.domain.Offer
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.tour.InAppOffer
import nl.elviza.mmt.tours.home.ParentOverview

data class TourOverviewDetails(
    val tourOverviews: ParentOverview.TourOverview?,
    val tourOverviewsParentOverview: ParentOverview,
    val tourLabels: HashMap<Int, String>,
    val overviewType: String,
    val lastTour: Tour? = null,
    val nearbyToursReturnTitle: String? = null,
    val inAppOffer: InAppOffer? = null,
    val offer: Offer? = null
) : TourParameter, Serializable {

    fun toBundle() = bundleOf(
        ARG_TOUR_OVERVIEW_DETAILS to this
    )

    companion object {
        private const val ARG_TOUR_OVERVIEW_DETAILS = "ARG_TOUR_OVERVIEW_DETAILS"

        // Unlike TourDetails.fromBundle, this takes a non-null bundle. A missing key or a value of
        // another type still throws IllegalStateException.
        fun fromBundle(bundle: Bundle): TourOverviewDetails {
            return (bundle.getSerializable(ARG_TOUR_OVERVIEW_DETAILS) as? TourOverviewDetails)
                ?: throw IllegalStateException("No ARG_TOUR_DETAILS found in bundle. $bundle")
        }
    }
}

/*
 * Packs the tour start data and parent overview into an Android Bundle under one fixed key, and
 * reads them back.
 */
package nl.elviza.mmt.tours.details.start

import android.os.Bundle

import androidx.core.os.bundleOf

import java.io.Serializable

import nl.elviza.mmt.tours.home.ParentOverview

data class TourStartDetails(
    val tourStartData: TourStartData,
    val parentOverview: ParentOverview
) : Serializable {

    fun toBundle(): Bundle {
        return bundleOf(
            ARG_TOUR_START_DETAILS to this
        )
    }

    companion object {
        private const val ARG_TOUR_START_DETAILS = "ARG_TOUR_START_DETAILS"

        /**
         * Expects a bundle made by toBundle; getSerializable returns null for a missing key, so
         * the is-check fails and an exception is thrown.
         */
        fun fromBundle(bundle: Bundle): TourStartDetails {
            val details = bundle.getSerializable(ARG_TOUR_START_DETAILS)
            if (details is TourStartDetails) {
                return details
            }
            throw IllegalStateException("No $ARG_TOUR_START_DETAILS found in bundle. $bundle")
        }
    }
}

/*
 * Passes a tour id, title and ParentOverview between screens by storing the whole Serializable
 * object in a Bundle under one private key.
 */
package nl.elviza.mmt.tours.details

import android.os.Bundle

import androidx.core.os.bundleOf

import java.io.Serializable

import nl.elviza.mmt.tours.home.ParentOverview

data class TourDetails(
    val tourId: String,
    val title: String,
    val parentOverview: ParentOverview
) : Serializable {

    fun toBundle() = bundleOf(
        ARG_TOUR_DETAILS to this
    )

    companion object {
        private const val ARG_TOUR_DETAILS = "ARG_TOUR_DETAILS"

        // A null bundle, a missing key or a value of another type all end in IllegalStateException
        // rather than a null result.
        fun fromBundle(bundle: Bundle?): TourDetails {
            return (bundle?.getSerializable(ARG_TOUR_DETAILS) as? TourDetails) ?: throw IllegalStateException(
                "No ${ARG_TOUR_DETAILS} found in bundle. $bundle"
            )
        }
    }
}

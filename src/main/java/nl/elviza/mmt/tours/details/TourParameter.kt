package nl.elviza.mmt.tours.details

import java.io.Serializable

interface TourParameter : Serializable {

    /** The parameter itself when it is a TourOverviewDetails, otherwise null. */
    fun toTourOverviewDetails(): TourOverviewDetails? = this as? TourOverviewDetails
}

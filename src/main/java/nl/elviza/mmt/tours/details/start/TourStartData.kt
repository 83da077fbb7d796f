/*
 * Names which tour to start, by id alone or by id with tour type, and is serializable for
 * bundling.
 */
package nl.elviza.mmt.tours.details.start

import java.io.Serializable

import nl.elviza.core.domain.TourType

sealed class TourStartData : Serializable {
    class PersistedTourId(
        val tourId: String,
        val tourType: TourType
    ) : TourStartData()

    class TourId(val tourId: String) : TourStartData()
}

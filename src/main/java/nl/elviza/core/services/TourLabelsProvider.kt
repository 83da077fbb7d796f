/*
 * Keeps the Int-keyed tour label map that callers set and read back. requireTourLabels throws
 * IllegalStateException on an empty map in debug builds; in other builds it logs the error and
 * returns the empty map anyway.
 */
package nl.elviza.core.services

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

class TourLabelsProvider constructor(private val isDebugBuild: Boolean) {

    private var tourLabelsMap: HashMap<Int, String> = hashMapOf()

    val tourLabels: HashMap<Int, String>
        get() = tourLabelsMap

    fun setTourLabelsMap(tourLabelsMap: HashMap<Int, String>) {
        // Stores the caller's map itself, not a copy, so later changes to it show through
        // tourLabels.
        this.tourLabelsMap = tourLabelsMap
    }

    fun requireTourLabels(): HashMap<Int, String> {
        requireNonEmpty(tourLabelsMap)
        return tourLabelsMap
    }

    private fun requireNonEmpty(map: HashMap<Int, String>) {
        if (map.isEmpty()) {
            val exception = IllegalStateException("Labels are required, but they are empty.")

            if (isDebugBuild) {
                throw exception
            } else {
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, exception.message, exception, TolbaakenLogLevel.Error)
                }
            }
        }
    }
}

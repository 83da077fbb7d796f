package nl.elviza.core.services.json

/**
 * Cache key of one stored tour: "tour_" and its id.
 */
data class TourCacheKey(private val tourId: String) : ApiCacheKey {
    override fun getValue() = "tour_$tourId"
}

/*
 * Builds tours from two JSON shapes: curated tour items, whose stops are looked up by id in a
 * shared AllStops collection, and user routes, whose stops are parsed inline. Curated tours drop
 * stops that are absent or lack a valid roomId, and they are rejected when no stops remain. User
 * routes keep whatever stops parse. In both builders, a missing required field ends the build
 * early with the result of logEmptyValue.
 */
package nl.elviza.core.domain

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import java.io.Serializable

import nl.elviza.core.domain.tour.InAppOffer
import nl.elviza.core.domain.tour.maps.isNotValid
import nl.elviza.core.services.json.TourItemJson
import nl.elviza.core.services.json.TourSectionJson
import nl.elviza.core.services.json.UserRouteJson

data class Tour(
    val type: TourType,
    val id: String,
    val title: String,
    val subtitle: String?,
    val author: String?,
    val description: String?,
    private val allowDiscoverMode: Boolean = false,
    val tripleImages: List<Preview>,
    val start: TourStart?,
    val intro: TourIntro? = null,
    val outro: TourOutro? = null,
    val stops: List<Stop>,
    val offer: Offer?,
    val inAppOffer: InAppOffer?
) : Serializable {

    /**
     * Return index of [stopGuid] in [Tour.stops]
     */
    fun indexOfStopInTour(stopGuid: String): Int {
        // Returns the first match, so with duplicate guids the earliest position wins: guids [a,
        // b, a] searched for "a" give 0.
        stops.forEachIndexed { i, stop ->
            if (stop.guid == stopGuid) {
                return i
            }
        }
        return -1
    }

    companion object {

        fun fromJson(json: TourItemJson, allStops: AllStops): Tour? {
            val images = json.images ?: return json.logEmptyValue()
            if (json.sections == null) return json.logEmptyValue()
            // The field must be present even though the constructor has a default for it, because
            // its absence aborts the parse.
            if (json.allowDiscoverMode == null) return json.logEmptyValue()
            val allowDiscoverMode = json.allowDiscoverMode
            val title = json.title ?: return json.logEmptyValue()
            val type = json.tourType ?: return json.logEmptyValue()

            val parsedImages = images.parseImages().filterNotNull()

            // Ids from all sections are joined in section order, skipping sections with null
            // stopIds; duplicates stay, so a stop listed twice appears twice.
            val stopIds = json.sections.mapNotNull(TourSectionJson::stopIds).flatten()
            // Only stops that exist and have a valid roomId are kept; the other two cases are
            // logged at debug level and dropped.
            val stops = stopIds.mapNotNull { stopId ->
                allStops.all[stopId].also {
                    when (it) {
                        null -> Tolbaaken.logger?.let { logger ->
                            Tolbaaken.log(logger, null, "Can't find Stop ${stopId}", null, TolbaakenLogLevel.Debug)
                        }
                        else -> when {
                            it.roomId.isNotValid() -> Tolbaaken.logger?.let { logger ->
                                Tolbaaken.log(logger, null, "Stop $stopId (mmt ${it.mmtCode}) has no roomId", null, TolbaakenLogLevel.Debug)
                            }
                            else -> return@mapNotNull it
                        }
                    }
                }
                return@mapNotNull null
            }
            // An empty result, whether no ids were listed or none were valid, is logged as an
            // error with an exception attached, and the whole tour is rejected.
            if (stops.isEmpty()) {
                val exception = IllegalStateException("No (valid) stops found in tour: $json")
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "No (valid) stops found in tour: $json", exception, TolbaakenLogLevel.Error)
                }
                return null
            }

            val tourType = TourType.fromJson(type)
            val tourId = json.guid
            val tourTitle = title
            val tourAuthor = json.author
            val subtitle = json.subtitle
            val description = json.description
            // Optional parts are converted only when present, and routeEditorBanner supplies the
            // in-app offer.
            return Tour(tourType, tourId, tourTitle, subtitle, tourAuthor, description, allowDiscoverMode, parsedImages, json.start?.let { TourStart.fromJson(it) }, json.intro?.let { TourIntro.fromJson(it) }, json.outro?.let { TourOutro.fromJson(it) }, stops, json.offer?.let { Offer.fromJson(it) }, json.routeEditorBanner?.let { InAppOffer.fromJson(it) })
        }

        fun fromUserRouteJson(
                json: UserRouteJson,
                /**
                 * Used as Tour id when [UserRouteJson.id] is missing.
                 */
                fallbackId: String? = null,
                /**
                 * Used as Tour title when [UserRouteJson.title] is missing.
                 */
                fallbackTitle: String? = null
        ): Tour? {
            val images = json.images ?: return json.logEmptyValue()
            // The JSON id wins over fallbackId, and when both are null the parse aborts; the title
            // follows the same order.
            val id = json.id ?: fallbackId ?: return json.logEmptyValue()
            val title = json.title ?: fallbackTitle ?: return json.logEmptyValue()
            val stops = json.stops ?: return json.logEmptyValue()

            val parsedImages = images
                    .parseImages()
                    .filterNotNull()
                    // Scale imagePreview center down by a factor of 100
                    .map {
                        // For example, a classic preview center of (5000, 2500) becomes (50.0,
                        // 25.0), while other preview kinds pass through unchanged.
                        when (it) {
                            is Preview.ClassicImage -> Preview.ClassicImage(
                                    it.classicImagePreview.copy(
                                            center = Point(
                                                    it.classicImagePreview.center.x / 100.0,
                                                    it.classicImagePreview.center.y / 100.0
                                            )
                                    )
                            )
                            else -> it
                        }
                    }

            val start = TourStart.fromUserRouteJson(json)
            // Stops that fail to parse are dropped, and unlike fromJson, an empty stop list is
            // still accepted.
            val parsedStops = stops.mapNotNull { Stop.fromJson(it) }

            val tourType = TourType.User
            val tourId = id
            val tourTitle = title
            val tourAuthor = json.author
            val subtitle = json.subtitle
            val description = json.description
            // User routes always get the User type, discover mode off, and no intro or outro.
            return Tour(tourType, tourId, tourTitle, subtitle, tourAuthor, description, false, parsedImages, start, null, null, parsedStops, json.offer?.let { Offer.fromJson(it) }, json.routeEditorBanner?.let { InAppOffer.fromJson(it) })
        }
    }
}

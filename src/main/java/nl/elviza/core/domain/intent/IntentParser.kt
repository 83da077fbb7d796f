package nl.elviza.core.domain.intent

import android.content.Intent
import android.net.Uri

/**
 * This class can "parse" given [intent]s and check whether or not they contain information that is necessary to display a Tour or a UserRoute.
 * The [Uri] given by the [Intent] is expected to look like the following:
 * https://www.museum.example/<prefix>/open-app/tour/<tourid> as long as it's a tour.
 * https://www.museum.example/<prefix>/open-app/route/<routeid> as long as it's a user-route.
 */
class IntentParser {

    /**
     * Segment 0 is the prefix, so "/en/open-app/tour/42" gives ["en", "open-app", "tour", "42"];
     * both checks ignore case, and a missing data Uri or too few segments gives false.
     */
    fun isTourIntent(intent: Intent): Boolean {
        val path = intent.data?.pathSegments?.getOrNull(1)
        val type = intent.data?.pathSegments?.getOrNull(2)

        return path.equals("open-app", true) && type.equals("tour", true)
    }

    fun getTourId(url: Uri) : String {
        val pathSegments = url.getPathSegments()
        // last() throws NoSuchElementException when the Uri has no path segments.
        val tourId = pathSegments.last()
        return tourId
    }

    fun isUserRouteIntent(intent: Intent): Boolean {
        val path = intent.data?.pathSegments?.getOrNull(1)
        val type = intent.data?.pathSegments?.getOrNull(2)
        return path.equals("open-app", true) && type.equals("route", true)
    }

    // The id is expected to be the last path segment.
    fun getUserRouteId(url: Uri) : String {
        val pathSegments = url.getPathSegments()
        val tourId = pathSegments.last()
        return tourId
    }

}

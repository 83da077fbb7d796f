/*
 * Declares the values the app persists as readable or writable properties, along with store
 * methods for single tours, the tour home, tour labels and user-created routes with their object
 * names.
 */
package nl.elviza.core.services

import java.util.HashMap

import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourHome

interface PersistentService {
    var analyticsUserId: String?

    suspend fun getTour(tourId: String): Tour?

    var didShowMapOnboarding: Boolean

    var didShowTourOnboarding: Boolean

    var lastUserCreatedRouteIdNumber: Int

    var routesProgress: String?

    var savedUserRoutesIds: String?

    val savedUserCreatedRoutesWithObjectNames: Set<String>

    var deviceToken: DeviceToken?

    val tourLabels: HashMap<Int, String>

    /**
     * Log lines kept for crash reports, as tag and message pairs.
     */
    var savedLogs: List<Pair<String, String>>?

    fun storeSavedUserCreatedRouteWithObjectNames(routeId: String, objectNames: String)

    fun storeSavedUserCreatedTour(tour: Tour)

    fun storeTourHome(tourHome: TourHome)

    /**
     * Labels are keyed by Int, matching getOrMissing, which looks a label up by its TourLabels
     * ordinal.
     */
    fun storeTourLabels(tourLabels: HashMap<Int, String>)
}

/*
 * Wraps a maps repository and the publication service. Preference and previous-stop calls pass
 * straight through to MapsRepo. Map features, navigation nodes, styling and room labels are loaded
 * in two steps: withPublication fetches the current publication, then one of its fields goes to
 * the repository. A failed fetch is returned as-is, and a missing field yields Error.Other holding
 * an IllegalArgumentException. Callers get ActionResult<*> and must check the payload type
 * themselves.
 */
package nl.elviza.core.domain.tour.maps

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.util.Locale
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.data.tour.maps.MapsRepo
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.json.PublicationJson

class MapsInteractor(
    private val mapsRepo: MapsRepo,
    private val rijksService: RijksService,
) {
    fun getDidUserSetPreferences(tourId: String): Boolean = mapsRepo.getDidUserSetPreferences(tourId)

    fun setUserDidSetPreferences(tourId: String) {
        mapsRepo.setUserDidSetPreferences(tourId)
    }

    fun clearTourPreferences() {
        mapsRepo.clearTourPreferences()
    }

    var userPrefersElevator: Boolean
        get() = mapsRepo.getUserPrefersElevator()
        set(value) {
            mapsRepo.setUserPrefersElevator(value)
        }

    var userPrefersMapDisplay: Boolean
        get() = mapsRepo.getUserPrefersMapDisplay()
        set(value) {
            mapsRepo.setUserPrefersMapDisplay(value)
        }

    val previousStop: PreviousStopData
        get() = mapsRepo.getPreviousStop()

    fun clearPreviousStop() {
        mapsRepo.clearPreviousStop()
    }

    fun setPreviousStop(
        targetItem: OpenMapItem,
        startNode: NavigationNode,
    ) {
        mapsRepo.setPreviousStop(targetItem, startNode)
    }

    /**
     * If navigation or its mapGeoJson is null, the safe-call chain falls through to the elvis
     * branch and the repository is never called.
     */
    suspend fun getMapFeatures(): ActionResult<*> =
        withPublication { publication ->
            publication.navigation
                ?.mapGeoJson
                ?.let { mapsRepo.getMapFeatures(it) }
                ?: ActionResult.Error.Other(IllegalArgumentException("Current publication has no mapGeoJson"))
        }

    suspend fun getNavigationNodes(): ActionResult<*> =
        withPublication { publication ->
            publication.navigation
                ?.navigationNodes
                ?.let { mapsRepo.getNavigationNodes(it) }
                ?: ActionResult.Error.Other(IllegalArgumentException("Current publication has no navigation nodes"))
        }

    suspend fun getMapStyling(): ActionResult<*> =
        withPublication { publication ->
            publication.navigation
                ?.mapStyling
                ?.let { mapsRepo.getMapStyling(it) }
                ?: ActionResult.Error.Other(IllegalArgumentException("Current publication has no mapStyle"))
        }

    /**
     * Only the language part of the locale is used for both the lookup and the repository call, so
     * Locale("nl", "NL") passes "nl". The error message still prints the full locale.
     */
    suspend fun getRooms(locale: Locale): ActionResult<*> =
        withPublication { publication ->
            publication
                .getRoomsUrl(locale.language)
                ?.let { mapsRepo.getRooms(url = it, locale = locale.language) }
                ?: ActionResult.Error.Other(IllegalArgumentException("Current publication has no room labels for locale $locale"))
        }

    /**
     * Every call fetches the publication again through currentPublicationSuspend before running
     * the block, so each of the four getters pays for its own fetch.
     */
    private suspend fun withPublication(block: suspend (PublicationJson) -> ActionResult<*>): ActionResult<*> =
        when (val publicationResult = rijksService.currentPublicationSuspend()) {
            is ActionResult.Error -> {
                // Only log when a logger has been installed
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Failed to load publication", publicationResult.exception, TolbaakenLogLevel.Error)
                }
                // The failure is returned unchanged, so callers see the publication error rather
                // than a missing-field error.
                publicationResult
            }
            is ActionResult.Success -> block(publicationResult.result)
        }
}

package nl.elviza.core.services

import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.TourLanguage
import rx.Single
import java.io.IOException
import java.util.Locale

interface RijksService {

    /**
     * Each lookup has an Rx form and a suspend form. The suspend forms take no refresh flag and
     * may yield null.
     */
    fun currentPublicationId(refresh: Boolean = false): Single<Int>
    suspend fun currentPublicationIdSuspend(): Int?
    fun currentPublication(refresh: Boolean = false): Single<Publication>
    suspend fun currentPublicationSuspend(): Publication?

    /**
     * Fetches a collection of short descriptions for all available tours.
     */
    suspend fun allTours(tourLanguage: TourLanguage): ActionResult<List<TourShortListRemote>>

    /**
     * Fetches information for a single tour.
     *
     * @param tourLanguage language of delivered tour.
     * @param id specific tour id of requested tour.
     */
    suspend fun tour(tourLanguage: TourLanguage, id: String): ActionResult<List<TourRemote>>
    suspend fun getToursStop(tourLanguage: TourLanguage, tourId: String): ActionResult<TourStop?>
    suspend fun tours(tourLanguage: TourLanguage, category: String?): ActionResult<List<TourRemote>>
    suspend fun getAllStops(tourLanguage: TourLanguage): ActionResult<List<Stop>>

    /**
     * Declares the checked IOException for Java callers. Kotlin callers are not forced to catch
     * it.
     */
    @Throws(IOException::class)
    fun clearCache()

    /**
     * Labels and persistent state are passed in by the caller rather than held by the service.
     */
    suspend fun tourHome(
        tourLanguage: TourLanguage,
        tourLabelsProvider: TourLabelsProvider,
        persistentService: PersistentService
    ): ActionResult<TourHome?>

    fun autoSelectSupportedLanguageForFeature(feature: ApplicationFeature): Locale
    fun overridePreferredLocale(newLocale: Locale)
    fun getPreferredLocale(): Locale
    fun getBestMatchingSupportedLanguageForFeature(feature: ApplicationFeature): Locale
}

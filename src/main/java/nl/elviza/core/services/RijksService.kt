/*
 * Declares the data calls the app makes for tours and the collection, in two result styles: RxJava
 * Single or Observable streams, and suspend functions returning ActionResult. Publication, tour
 * and routing lookups take a tour language; collection calls take a collection language, and some
 * need a user token, which they obtain through a presentLogin callback the caller supplies. Locale
 * members pick which language an application feature is served in, and clearCache may throw
 * IOException.
 */
package nl.elviza.core.services

import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.domain.AllRijksStops
import nl.elviza.core.domain.ArtSet
import nl.elviza.core.domain.Artwork
import nl.elviza.core.domain.AuthenticatedResult
import nl.elviza.core.domain.StreamItem
import nl.elviza.core.domain.autosuggest.AutoSuggestResponse
import nl.elviza.core.domain.Rect
import nl.elviza.core.domain.ImageData
import nl.elviza.core.domain.RoutingExtras
import nl.elviza.core.domain.Stop
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourHome
import nl.elviza.core.domain.TourOverview
import nl.elviza.core.domain.UserSets
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.CollectionLanguage
import nl.elviza.core.services.json.PublicationJson
import nl.elviza.core.services.json.TourLanguage
import rx.Observable
import rx.Single
import java.io.IOException
import java.util.Locale

interface RijksService {

    /**
     * The Single forms accept useCache, defaulting to true; their suspend twins take no flag and
     * wrap the result in ActionResult.
     */
    fun currentPublicationId(useCache: Boolean = true): Single<String>
    suspend fun currentPublicationIdSuspend(): ActionResult<String>
    fun currentPublication(useCache: Boolean = true): Single<PublicationJson>
    suspend fun currentPublicationSuspend(): ActionResult<PublicationJson>
    fun getRoutingExtras(useCache: Boolean = true): Single<RoutingExtras>

    /**
     * Fetches a collection of short descriptions for all available tours.
     */
    suspend fun allTours(tourLanguage: TourLanguage): ActionResult<TourOverview>

    /**
     * Fetches information for a single tour.
     *
     * @param tourLanguage language of delivered tour.
     * @param id specific tour id of requested tour.
     */
    suspend fun tour(tourLanguage: TourLanguage, id: String): ActionResult<Tour>
    suspend fun getToursStop(tourLanguage: TourLanguage, tourId: String): ActionResult<Stop>
    suspend fun tours(tourLanguage: TourLanguage, category: String?): ActionResult<TourOverview>
    suspend fun getAllStops(tourLanguage: TourLanguage): ActionResult<AllRijksStops>

    @Throws(IOException::class)
    fun clearCache()

    suspend fun tourHome(
        tourLanguage: TourLanguage,
        tourLabelsProvider: TourLabelsProvider?,
        persistentService: PersistentService
    ): ActionResult<TourHome>

    /**
     * Both selectors may return null, so callers need their own fallback locale.
     */
    fun autoSelectSupportedLanguageForFeature(feature: ApplicationFeature): Locale?
    fun overridePreferredLocale(newLocale: Locale)
    val preferredLocale: Locale
    fun getBestMatchingSupportedLanguageForFeature(feature: ApplicationFeature): Locale?

    /**
     * Collection calls on the signed-in user's sets ask presentLogin for a user token when none
     * is held.
     */
    fun userSets(language: CollectionLanguage, presentLogin: () -> Single<UserToken>): Single<UserSets>
    /**
     * Overload that fetches sets for a given numeric user id and takes no login callback.
     */
    fun userSets(language: CollectionLanguage, uid: Long): Single<UserSets>
    fun artSet(language: CollectionLanguage, setIdentifier: String): Single<ArtSet>
    fun tiles(objectNumber: String): Single<ImageData>
    /**
     * rect may be null; the Single emits Unit, so only completion or error carries information.
     */
    fun addArtworkToUserSet(setIdentifier: String, objectNumber: String, rect: Rect?, presentLogin: () -> Single<UserToken>): Single<Unit>
    /**
     * Resolves to a String, unlike addArtworkToUserSet, which yields Unit.
     */
    fun createUserSetAndAddArtwork(language: CollectionLanguage, presentLogin: () -> Single<UserToken>, name: String, objectNumber: String, rect: Rect?): Single<String>
    fun logout()

    /**
     * The collection screens' calls: the stream and overviews item by item, search, and the signed-in user.
     */
    val currentUserId: Long?
    fun userSets(language: CollectionLanguage): Single<AuthenticatedResult<UserSets>>
    /**
     * Observable rather than Single, so these calls may emit more than one item or list before
     * completing.
     */
    fun artStreamHead(language: CollectionLanguage): Observable<StreamItem>
    fun overview(language: CollectionLanguage, identifier: String): Observable<StreamItem>
    fun artObject(objectNumber: String): Single<Artwork>
    fun autoSuggest(query: String): Single<AutoSuggestResponse>
    fun searchArtObjects(query: String, facetField: String?): Observable<List<StreamItem.ArtObject>>
    fun searchUserSets(query: String): Observable<List<StreamItem.Set>>
}

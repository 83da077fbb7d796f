/*
 * Fetches and combines museum content for the app: tour data, the collection API's artworks, sets
 * and search results, and the user's own sets. Tour calls are suspend functions that return
 * ActionResult values. Collection calls return Rx Single or Observable values. Every tour request
 * first resolves the current publication id, which is cached in memory after the first successful
 * fetch. Collection requests go through withDeviceToken or withUserToken, which supply the
 * authentication header. The preferred locale is read from, and overridden in, the default shared
 * preferences, and it picks the language for calls that take none.
 */
package nl.elviza.core.services

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.q42.tolbaaken.Tolbaaken
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.common.actionresult.continueWith
import nl.elviza.core.common.actionresult.handleAction
import nl.elviza.core.common.actionresult.map
import nl.elviza.core.common.actionresult.mapToActionResult
import nl.elviza.core.di.Api
import nl.elviza.core.domain.AllRijksStops
import nl.elviza.core.domain.AllStops
import nl.elviza.core.domain.ArtSet
import nl.elviza.core.domain.Artwork
import nl.elviza.core.domain.AuthenticatedResult
import nl.elviza.core.domain.StreamItem
import nl.elviza.core.domain.autosuggest.AutoSuggestResponse
import nl.elviza.core.domain.search.ArtworkSearchResult
import nl.elviza.core.domain.Rect
import nl.elviza.core.domain.ImageData
import nl.elviza.core.domain.RoutingExtras
import nl.elviza.core.domain.UserSets
import nl.elviza.core.services.json.AddToUserSetRequest
import nl.elviza.core.services.json.AddUserSetRequest
import nl.elviza.core.services.json.ArtStreamJson
import nl.elviza.core.services.json.CollectionLanguage
import nl.elviza.core.services.json.CropRequest
import nl.elviza.core.services.json.getCollectionApiLanguage
import nl.elviza.core.domain.Stop
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourHome
import nl.elviza.core.domain.TourOverview
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.PublicationJson
import nl.elviza.core.services.json.StreamItemJsonType
import nl.elviza.core.services.json.SupportedLanguages
import nl.elviza.core.services.json.TourHomeJson
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.core.services.json.TourOverviewJson
import nl.elviza.core.utils.getLocale
import okhttp3.Cache
import rx.Observable
import rx.Single

/**
 * userToken and cachedPublicationJson are mutable fields with no synchronization, so concurrent
 * callers may each fetch a publication or present a login before one of them stores the result.
 */
class RijksServiceImpl(
    private val context: Context,
    internal val api: Api,
    val contentVersion: String,
    private val apiVersion: Int,
    private val rijksAnal: RijksAnalyticsLogger,
    private val rijksApi: RijksApi,
    private val userSetApi: RijksUserSetApi,
    private val authenticationService: AuthenticationService
) : RijksService {

    /**
     * The signed-in user's token, held from the first login until logout.
     */
    private var userToken: UserToken? = null

    /**
     * Filled by every successful publication fetch, including fetches made with useCache false. It
     * is only read when useCache is true, and it is never cleared here, not even by clearCache.
     */
    private var cachedPublicationJson: PublicationJson? = null

    /**
     * Resolves the publication id, which may be cached, then requests that publication's stops for
     * the language and converts the JSON into AllStops. The stops request is only made inside
     * continueWith on the id result.
     */
    private suspend fun getToursStops(language: TourLanguage): ActionResult<AllStops> {
        Tolbaaken.v { "getTourStops" }
        return currentPublicationIdSuspend()
            .continueWith { publicationId ->
                mapToActionResult {
                    api.tourStops(
                        publicationId = publicationId,
                        projectName = contentVersion,
                        language = language
                    )
                }
            }
            .map { tourStopsJson ->
                AllStops.fromJson(tourStopsJson)
            }
    }

    /**
     * Keeps the configured locale if its language code is supported for the feature. Otherwise it
     * picks the best system match and stores that as the override. It returns null without storing
     * anything when no supported match exists.
     */
    override fun autoSelectSupportedLanguageForFeature(feature: ApplicationFeature): Locale? {
        val preferred = getConfiguredLocale()
        Tolbaaken.d { "configured language is $preferred" }

        // Only language codes are compared, so a configured locale of "nl_BE" counts as supported
        // when "nl" is in the list.
        val supportedLanguages = SupportedLanguages.get(feature).map { it.toString() }
        if (supportedLanguages.contains(preferred.language)) {
            // the configured language is supported for this feature
            return preferred
        }

        return getBestMatchingSupportedLanguageForFeature(feature)?.also {
            overridePreferredLocale(it)
        }
    }

    /**
     * Searches the device's ordered locale list for one in the feature's supported list. The
     * takeIf drops a result from getFirstMatch whose language is not in that list, so only a
     * supported locale or null comes back.
     */
    override fun getBestMatchingSupportedLanguageForFeature(feature: ApplicationFeature): Locale? {
        val supportedLanguagesPerFeature = SupportedLanguages.get(feature).map { localeStr ->
            localeStr.toString()
        }
        return context
            .resources
            .configuration
            .locales
            .getFirstMatch(supportedLanguagesPerFeature.toTypedArray())
            ?.takeIf {
                supportedLanguagesPerFeature.contains(it.language)
            }
    }

    /**
     * The fold starts from the first overview and keeps its non-tour fields. Every overview's
     * tours, including the first's again, are appended and deduplicated by guid. Example: A{t1,t2}
     * and B{t2,t3} give t1,t2 after A and t1,t2,t3 after B. An empty overview list throws
     * NoSuchElementException from first().
     */
    override suspend fun allTours(language: TourLanguage): ActionResult<TourOverview> =
        toursWithSelector(language) { home ->
            home
                .overviews
                .fold(home.overviews.first(), { acc, tourOverviewJson ->
                    acc.copy(tours = (acc.tours + tourOverviewJson.tours).distinctBy { it.guid })
                })
        }

    /**
     * A null type picks the first overview. If no overview has the requested type, first throws
     * NoSuchElementException.
     */
    override suspend fun tours(language: TourLanguage, type: String?): ActionResult<TourOverview> =
        toursWithSelector(language) { home ->
            home
                .overviews
                .first { type == null || it.type == type }
        }

    /**
     * Loads stops and the tour home on the IO dispatcher and combines them into TourHome. On
     * success it switches to Main before updating the label provider and persisting labels and
     * home. The result is returned whether or not it succeeded, and errors are only logged here.
     */
    override suspend fun tourHome(
        language: TourLanguage,
        provider: TourLabelsProvider?,
        service: PersistentService
    ): ActionResult<TourHome> =
        withContext(Dispatchers.IO) {

            // Stops are requested before the home JSON, and both requests run one after the other.
            // A stops failure only surfaces when it is mapped inside the home result.
            val stops = getToursStops(language)
            val homeJson = currentPublicationIdSuspend().continueWith { publicationId ->
                mapToActionResult {
                    api.tourHome(
                        publicationId = publicationId,
                        projectName = contentVersion,
                        language = language
                    )
                }
            }
            val result = homeJson.continueWith { json ->
                stops.map { TourHome.fromJson(json, allStops = it) }
            }

            result
                .handleAction(
                    onSuccess = {
                        withContext(Dispatchers.Main) {
                            provider?.setTourLabelsMap(it.tourLabels)
                            service.storeTourLabels(it.tourLabels)
                            service.storeTourHome(it)
                        }
                    },
                    onError = {
                        Tolbaaken.e(t = it.exception) { "tourHome" }
                    }
                )

            result
        }

    /**
     * Uses the same stops-plus-home loading as tourHome, but without storing anything. The
     * caller's selector chooses which overview from the home JSON becomes the TourOverview.
     */
    private suspend fun toursWithSelector(
        language: TourLanguage,
        selector: (home: TourHomeJson) -> TourOverviewJson
    ): ActionResult<TourOverview> {
        val stops = getToursStops(language)
        val homeJson = currentPublicationIdSuspend().continueWith { publicationId ->
            mapToActionResult {
                api.tourHome(
                    publicationId = publicationId,
                    projectName = contentVersion,
                    language = language
                )
            }
        }

        return homeJson.continueWith { json ->
            stops.map { TourOverview.fromJson(selector(json), it) }
        }
    }

    /**
     * Unlike getToursStops, this sends no projectName and converts the JSON into AllRijksStops.
     */
    override suspend fun getAllStops(language: TourLanguage): ActionResult<AllRijksStops> {
        return currentPublicationIdSuspend().continueWith { publicationId ->
            mapToActionResult {
                api.allStops(publicationId, language)
            }.map {
                AllRijksStops.fromJson(it)
            }
        }
    }

    /**
     * Throws NoSuchElementException inside map when no stop has the given mmtCode.
     */
    override suspend fun getToursStop(
        language: TourLanguage,
        mmtCode: String
    ): ActionResult<Stop> {
        return getToursStops(language).map { stops ->
            stops.all.values.first { it.mmtCode == mmtCode }
        }
    }

    /**
     * Loads all tours, merged across overviews, and picks the one whose id matches. An unknown id
     * throws NoSuchElementException.
     */
    override suspend fun tour(language: TourLanguage, tourId: String): ActionResult<Tour> =
        allTours(language).map { overview ->
            overview.tours.first { it.id == tourId }
        }

    /**
     * A cached value is returned without a network call only when useCache is true and a previous
     * fetch succeeded. Otherwise the publication is requested with apiVersion as a string.
     */
    override fun currentPublication(useCache: Boolean): Single<PublicationJson> {
        if (useCache) {
            cachedPublicationJson?.let { return Single.just(it) }
        }

        return api
            .publication(
                projectName = contentVersion,
                apiVersion = apiVersion.toString()
            )
            .doOnSuccess {
                cachedPublicationJson = it
            }
    }

    override fun currentPublicationId(useCache: Boolean): Single<String> =
        currentPublication(useCache).map { it.publicationId }

    /**
     * When RoutingExtras.fromJson returns null, an empty RoutingExtras is emitted instead of an
     * error.
     */
    override fun getRoutingExtras(useCache: Boolean): Single<RoutingExtras> =
        currentPublicationId(useCache).flatMap { api.routingExtras(it) }.map { RoutingExtras.fromJson(it) ?: RoutingExtras(emptyList()) }


    /**
     * Blocks an IO thread on the Rx publication call, using the cache. Any exception, whether from
     * the network or from the blocking wait, becomes ActionResult.Error.Other rather than being
     * thrown.
     */
    override suspend fun currentPublicationSuspend(): ActionResult<PublicationJson> {
        return withContext(Dispatchers.IO) {

            try {
                ActionResult.Success(
                    currentPublication(
                        useCache = true
                    )
                        .toObservable()
                        .toBlocking()
                        .first()
                )
            } catch (all: Exception) {
                ActionResult.Error.Other(all)
            }

        }
    }

    override suspend fun currentPublicationIdSuspend(): ActionResult<String> =
        currentPublicationSuspend().map { it.publicationId }

    @Throws(IOException::class)
    override fun clearCache() {
        // Evicts every OkHttp cache the Api exposes. evictAll can throw IOException, which is
        // declared for callers. The in-memory publication cache is left untouched.
        api.caches.forEach { it.evictAll() }
    }

    /**
     * The stored override holds only a language code, so Locale(languageStr) has no country. With
     * no override, the context's own locale is used.
     */
    override val preferredLocale: Locale get() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // First: attempt to find an explicit override
        preferences?.getString("LocaleStringKey", null)?.let { languageStr ->
            return Locale(languageStr)
        }

        // Second: fall back to the locale of the context
        return context.getLocale()
    }

    /**
     * Returns the locale the app is configured to use
     */
    private fun getConfiguredLocale(): Locale = preferredLocale

    /**
     * Persists only the language code, so a chosen locale of "en_GB" is stored and later read back
     * as "en". The analytics user property is updated with the same code.
     */
    override fun overridePreferredLocale(locale: Locale) {
        // Store locale as our preference, to override whatever the OS is saying
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            putString("LocaleStringKey", locale.language)
        }
        rijksAnal.setLanguageUserProperty(locale.language)
    }

    /**
     * Runs call with the held user token, or with the one presentLogin delivers, which is then
     * held.
     */
    private fun <T : Any> withUserToken(
        presentLogin: () -> Single<UserToken>,
        call: (AuthenticationHeaderString) -> Single<T>
    ): Single<T> =
        (userToken?.let { Single.just(it) } ?: presentLogin().doOnSuccess { userToken = it })
            .flatMap { token -> call(token.accessToken?.authenticationHeader ?: throw AuthorizationError.NoToken) }
            .handleAuthorizationError()

    /**
     * The cast is unchecked. If callWithDeviceToken's Single carries a value of another type, the
     * mismatch only shows up where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> withDeviceToken(call: (AuthenticationHeaderString) -> Single<T>): Single<T> =
        authenticationService.callWithDeviceToken { call(it.authenticationHeader) } as Single<T>

    /**
     * Sets that ArtSet.fromJson cannot convert, where it returns null, are dropped by mapNotNull
     * instead of failing the whole list.
     */
    override fun userSets(language: CollectionLanguage, presentLogin: () -> Single<UserToken>): Single<UserSets> =
        withUserToken(presentLogin) { rijksApi.userSets(it, language) }
            .map { json -> UserSets(json.sets.mapNotNull { ArtSet.fromJson(it) }) }

    /**
     * Looks up another user's sets by uid using the device token, so no login is presented.
     */
    override fun userSets(language: CollectionLanguage, uid: Long): Single<UserSets> =
        withDeviceToken { rijksApi.userSets(it, language, uid.toString()) }
            .map { json -> UserSets(json.sets.mapNotNull { ArtSet.fromJson(it) }) }

    /**
     * The !! turns a set that fails to convert into a NullPointerException, which the Single emits
     * as an error.
     */
    override fun artSet(language: CollectionLanguage, setIdentifier: String): Single<ArtSet> =
        withDeviceToken { rijksApi.artSet(it, language, setIdentifier) }
            .map { ArtSet.fromJson(it)!! }

    /**
     * Fetches the tile data for an artwork with the device token and converts it to ImageData.
     */
    override fun tiles(objectNumber: String): Single<ImageData> =
        withDeviceToken { rijksApi.tiles(it, objectNumber) }.map { ImageData.fromJson(it) }

    /**
     * Needs a user login. The language comes from preferredLocale, not from a parameter.
     */
    override fun addArtworkToUserSet(
        setIdentifier: String,
        objectNumber: String,
        rect: Rect?,
        presentLogin: () -> Single<UserToken>
    ): Single<Unit> {
        // Crop values are truncated by toInt. An origin of (10.7, 3.2) and a size of 100.9×50.5
        // become 10, 3, 100, 50. A null rect sends no crop.
        val crop = rect?.let {
            CropRequest(it.origin.x.toInt(), it.origin.y.toInt(), it.size.width.toInt(), it.size.height.toInt())
        }
        return withUserToken(presentLogin) {
            // map closes the returned response and emits Unit, so only success or failure reaches
            // the caller.
            userSetApi.addToUserSet(it, preferredLocale.getCollectionApiLanguage(), setIdentifier, AddToUserSetRequest(objectNumber, crop))
        }.map { it.close() }
    }

    /**
     * Emits the new set's identifier. The set is created with the artwork; the add-set request
     * carries no crop, so rect is not sent.
     */
    override fun createUserSetAndAddArtwork(
        language: CollectionLanguage,
        presentLogin: () -> Single<UserToken>,
        name: String,
        objectNumber: String,
        rect: Rect?
    ): Single<String> =
        withUserToken(presentLogin) { userSetApi.addUserSet(it, language, AddUserSetRequest(name, objectNumber)) }
            .map { it.setIdentifier }

    /**
     * Only forgets the held token. The next withUserToken call has to present a login again.
     */
    override fun logout() {
        userToken = null
    }

    /**
     * Null whenever no token is held, for example before the first login or after logout.
     */
    override val currentUserId: Long? get() = userToken?.userId

    /**
     * Reuses the held token by passing a presentLogin that just returns it, so the user is never
     * asked to log in here. With no token it emits NotAuthenticated without a network request.
     */
    override fun userSets(language: CollectionLanguage): Single<AuthenticatedResult<UserSets>> =
        userToken?.let { token -> userSets(language) { Single.just(token) }.map<AuthenticatedResult<UserSets>> { AuthenticatedResult.Authenticated(it) } }
            ?: Single.just(AuthenticatedResult.NotAuthenticated())

    /**
     * Loads the head of the art stream and resolves each of its items into a full set or artwork.
     */
    override fun artStreamHead(language: CollectionLanguage): Observable<StreamItem> =
        streamItems(language, withDeviceToken { rijksApi.artStreamHead(it, language) })

    override fun overview(language: CollectionLanguage, identifier: String): Observable<StreamItem> =
        streamItems(language, withDeviceToken { rijksApi.overview(it, language, identifier) })

    /** A stream names its sets and art objects; each is fetched in full, in the stream's order. */
    private fun streamItems(language: CollectionLanguage, stream: Single<ArtStreamJson>): Observable<StreamItem> =
        stream.toObservable().concatMap { Observable.from(it.items) }.concatMap { item ->
            when (item.type) {
                StreamItemJsonType.Set -> artSet(language, item.setIdentifier!!).map { StreamItem.Set(item.updatedOn, it) }
                // A missing short caption becomes an empty string for the stream item. The artwork
                // itself keeps the original value.
                StreamItemJsonType.ArtObject -> artObject(language, item.objectNumber!!).map { StreamItem.ArtObject(it.title, it.shortCaption ?: "", it) }
            }.toObservable()
        }

    /**
     * Uses the language of preferredLocale. The private overload takes the language explicitly,
     * for stream items.
     */
    override fun artObject(objectNumber: String): Single<Artwork> = artObject(preferredLocale.getCollectionApiLanguage(), objectNumber)

    private fun artObject(language: CollectionLanguage, objectNumber: String): Single<Artwork> =
        withDeviceToken { rijksApi.artObject(it, language, objectNumber) }.map { Artwork.fromJson(it)!! }

    /**
     * Sends the query with the device token in the preferred locale's collection language and
     * converts the response to AutoSuggestResponse.
     */
    override fun autoSuggest(query: String): Single<AutoSuggestResponse> =
        withDeviceToken { rijksApi.autoSuggest(it, preferredLocale.getCollectionApiLanguage(), query) }.map { AutoSuggestResponse.fromJson(it) }

    /**
     * Builds each artwork from the search result's preview fields without fetching it in full.
     * Results that fail to convert are dropped, and a single list is emitted.
     */
    override fun searchArtObjects(query: String, facetField: String?): Observable<List<StreamItem.ArtObject>> =
        withDeviceToken { rijksApi.searchArtObjects(it, preferredLocale.getCollectionApiLanguage(), query, facetField) }
            .map { json ->
                json.artObjects.results.mapNotNull { ArtworkSearchResult.fromJson(it) }.map {
                    StreamItem.ArtObject(it.title, it.shortCaption ?: "", Artwork(it.preview, it.objectNumber, it.title, it.shortCaption))
                }
            }.toObservable()

    /** The sets found are fetched in full, for their works. */
    override fun searchUserSets(query: String): Observable<List<StreamItem.Set>> {
        // The language is read once, so the search and every set fetch that follows use the same
        // language even if the preference changes meanwhile.
        val language = preferredLocale.getCollectionApiLanguage()
        // Sets are fetched one by one in result order, and toList emits them together only after
        // all fetches complete. If any one fails, the whole search fails.
        return withDeviceToken { rijksApi.searchCollections(it, language, query) }.toObservable()
            .concatMap { json -> Observable.from(json.collections.results) }
            .concatMap { artSet(language, it.setIdentifier).toObservable() }
            .map { StreamItem.Set(null, it) }
            .toList()
    }
}

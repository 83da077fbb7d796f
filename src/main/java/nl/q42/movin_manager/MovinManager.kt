/*
 * Wraps the Movin SDK in RxJava Singles that initialize it, download map assets and assemble map
 * data, each shared through cache so the work runs once per built chain. Data flows from
 * initMovinSDK into mapAssetsDownload, which zips five parallel downloads, then into rijksMap,
 * which also waits for entities and the tile manifest to build MapData, and finally into
 * rijksMapWithRoomLabels. The init block subscribes to the asset download eagerly.
 * clearRijksMapCache rebuilds the chains so the next subscriber repeats the work, and
 * logAnalyticsEvent forwards events to Firebase Analytics.
 */
package nl.q42.movin_manager

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.dalrovex.i18n.MovinI18N
import com.dalrovex.maps.MovinEntity
import com.dalrovex.maps.MovinMap
import com.dalrovex.maps.MovinTileManifest
import com.dalrovex.maps.SuccessListener
import com.dalrovex.sdk.MovinSDK
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import rx.Observable
import rx.Single
import rx.SingleEmitter
import rx.schedulers.Schedulers

class MovinManager(val config: Config,
                   val context: Context,
                   val languageProvider: LanguageProvider) {

    /**
     * Fetched on the first logAnalyticsEvent call, not at construction.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    /**
     * Not cached, so every subscription calls MovinSDK.initialize again; it fails with the
     * callback's exception when success is false. It must be declared before mapAssetsDownload,
     * whose initializer reads it.
     */
    private val initMovinSDK: Single<Unit> = Single.fromEmitter { emitter ->
        Tolbaaken.logger?.let { Tolbaaken.log(it, null, "MovinSDK.initialize", null, TolbaakenLogLevel.Debug) }
        MovinSDK.initialize(
                config.customer,
                config.apiKey,
                context
        ) { success, exception ->
            if (success) {
                Tolbaaken.logger?.let { Tolbaaken.log(it, null, "initMovinSDK success", null, TolbaakenLogLevel.Debug) }
                emitter.onSuccess(Unit)
            } else {
                Tolbaaken.logger?.let { Tolbaaken.log(it, null, "initMovinSDK error", null, TolbaakenLogLevel.Debug) }
                emitter.onError(exception)
            }
        }
    }

    /**
     * Reassigned by clearRijksMapCache; buildCachedRijksMap reads this field at subscription time,
     * so it must be rebuilt first.
     */
    private var mapAssetsDownload: Single<Unit> = buildCachedMapAssetsDownload()

    val userSpaceProvider = UserSpaceProvider(this)

    /**
     * cache subscribes upstream only once and replays the outcome, an error included, to every
     * later subscriber, so a failed download stays failed until the chain is rebuilt.
     */
    private fun buildCachedMapAssetsDownload(): Single<Unit> {
        return initMovinSDK.flatMap {
            Tolbaaken.logger?.let { Tolbaaken.log(it, null, "buildCachedMapAssetsDownload flatMap", null, TolbaakenLogLevel.Debug) }

            val map = MovinSDK.getMap("58b81792c33f8b51512a47aa")
            val internationalization = MovinSDK.getInternationalization()
            val currentLocale = languageProvider.getCurrentLocale()

            // Set before the translation download Singles below are built and subscribed; language
            // is the locale's language code, e.g. "nl" for a Dutch locale.
            MovinSDK.getInternationalization().activeLanguage = currentLocale.language

            val downloadMapData = downloadMapData(map)
            val downloadNavigationNodes = downloadNavigationNodes(map)
            val downloadBeaconData = downloadBeaconData(map)
            val downloadMapTranslations = downloadMapTranslations(internationalization, map)
            val downloadRoutingTranslations = downloadRoutingTranslations(internationalization)

            // Each source subscribes on the io scheduler, so the five downloads run concurrently;
            // the first error fails the whole zip, and the results are dropped in favour of Unit.
            Single.zip(downloadMapData, downloadNavigationNodes, downloadBeaconData, downloadMapTranslations, downloadRoutingTranslations) { a, b, c, d, e -> Unit }
        }.subscribeOn(Schedulers.io())
                .cache()
    }

    var rijksMap: Single<MapData> = buildCachedRijksMap()
        private set(value) { field = value }

    private fun buildCachedRijksMap(): Single<MapData> {
        return initMovinSDK.flatMap {
            val map = MovinSDK.getMap("58b81792c33f8b51512a47aa")
            // Read inside flatMap, so the value current at first subscription is used, which picks
            // up a chain rebuilt by clearRijksMapCache.
            val mapAssetsDownload = mapAssetsDownload
            val entitiesSingle = getEntitiesSingle(map)
            val manifestSingle = getTileManifestSingle(map)

            // Emits only after the shared asset download, entities and manifest all succeed; the
            // manifest's defaults supply style and layer.
            Single.zip(mapAssetsDownload, entitiesSingle, manifestSingle) { unit, entities, manifest ->
                Tolbaaken.logger?.let { Tolbaaken.log(it, null, "buildCachedMapAssetsDownload zipped on ${Thread.currentThread().name}", null, TolbaakenLogLevel.Debug) }
                MapData(
                        map = map,
                        entities = entities,
                        mapStyle = manifest.defaultStyle,
                        mapLayer = manifest.defaultLayer,
                        tileManifest = manifest,
                        mapText = config.mapText,
                        beaconAlgorithm = config.beaconAlgorithm
                )
            }

        }.cache().subscribeOn(Schedulers.io())
    }

    var rijksMapWithRoomLabels: Single<MapDataWithRoomLabels> = buildCachedRijksMapWithRoomLabels()
        private set(value) { field = value }

    /**
     * Maps the rijksMap Single current at build time, so clearRoomLabelsCache alone recomputes
     * labels from the already cached map data.
     */
    private fun buildCachedRijksMapWithRoomLabels(): Single<MapDataWithRoomLabels> {
        return rijksMap
            .map { mapData -> MapDataWithRoomLabels(mapData, MapData.createLabelsHashMap(mapData.map)) }
            .cache()
            .subscribeOn(Schedulers.io())
    }

    init {
        // Runs before the subscribe below; the Singles built by the property initializers above do
        // no work until subscribed.
        MovinSDK.setCacheProtocol(127, config.cacheProtocol)
        // Start the asset download right away; failures are only logged
        mapAssetsDownload
                .toObservable()
                .doOnNext { Tolbaaken.logger?.let { Tolbaaken.log(it, null, "buildCachedRijksMap mapAssetsDownload next", null, TolbaakenLogLevel.Debug) } }
                .doOnError { Tolbaaken.logger?.let { Tolbaaken.log(it, null, "buildCachedRijksMap mapAssetsDownload error", null, TolbaakenLogLevel.Debug) } }
                .onErrorResumeNext(Observable.empty())
                .subscribe()

    }

    /**
     * Order matters: rijksMap picks up mapAssetsDownload when subscribed, and the room-label chain
     * reads rijksMap when built, so each is rebuilt after what it depends on. Consumers holding
     * the old Singles keep the old results.
     */
    fun clearRijksMapCache() {
        mapAssetsDownload = buildCachedMapAssetsDownload()
        rijksMap = buildCachedRijksMap()
        clearRoomLabelsCache()
    }

    fun clearRoomLabelsCache() {
        rijksMapWithRoomLabels = buildCachedRijksMapWithRoomLabels()
    }

    /**
     * Copies every entry into a Bundle as a string; an empty map logs the event with no
     * parameters.
     */
    fun logAnalyticsEvent(event: String, params: Map<String, String>) {
        val bundle = Bundle()
        for ((key, value) in params) {
            bundle.putString(key, value)
        }
        firebaseAnalytics.logEvent(event, bundle)
    }

    private fun downloadMapData(map: MovinMap): Single<Unit> =
            Single.fromEmitter<Unit> { emitter ->
                map.downloadMapData(EmitterSuccessListener(emitter))
            }.subscribeOn(Schedulers.io())

    private fun downloadNavigationNodes(map: MovinMap): Single<Unit> =
            Single.fromEmitter<Unit> { emitter ->
                map.downloadNavigationNodes(EmitterSuccessListener(emitter))
            }.subscribeOn(Schedulers.io())

    private fun downloadBeaconData(map: MovinMap): Single<Unit> =
            Single.fromEmitter<Unit> { emitter ->
                map.downloadBeaconData(EmitterSuccessListener(emitter))
            }.subscribeOn(Schedulers.io())

    private fun downloadMapTranslations(internationalization: MovinI18N, map: MovinMap): Single<Unit> =
            Single.fromEmitter<Unit> { emitter ->
                internationalization.downloadMapTranslations(map, EmitterSuccessListener(emitter))
            }.subscribeOn(Schedulers.io())

    private fun downloadRoutingTranslations(internationalization: MovinI18N): Single<Unit> =
            Single.fromEmitter<Unit> { emitter ->
                internationalization.downloadRoutingTranslations(EmitterSuccessListener(emitter))
            }.subscribeOn(Schedulers.io())


    /**
     * Bridges the SDK's success callback to a SingleEmitter, emitting Unit on success and
     * otherwise the callback's exception.
     */
    private class EmitterSuccessListener(private val emitter: SingleEmitter<Unit>) : SuccessListener {
        override fun onResult(success: Boolean, exception: Exception?) {
            if (success) {
                emitter.onSuccess(Unit)
            } else {
                emitter.onError(exception)
            }
        }
    }

    /**
     * A null entity list counts as failure whatever the exception; an empty list succeeds.
     */
    private fun getEntitiesSingle(map: MovinMap): Single<List<MovinEntity>> =
            Single.fromEmitter<List<MovinEntity>> { emitter ->
                map.getEntities { entities, exception ->
                    if (entities != null) {
                        emitter.onSuccess(entities)
                    } else {
                        emitter.onError(exception)
                    }
                }
            }.subscribeOn(Schedulers.io())

    private fun getTileManifestSingle(map: MovinMap): Single<MovinTileManifest> =
            Single.fromEmitter<MovinTileManifest> { emitter ->
                map.getTileManifest { manifest, exception ->

                    if (manifest != null) {
                        emitter.onSuccess(manifest)
                    } else {
                        emitter.onError(exception)
                    }
                }
            }.subscribeOn(Schedulers.io())
}

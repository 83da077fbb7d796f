/*
 * Builds the Retrofit service interfaces for the app's backends. Each backend gets its own
 * OkHttpClient and Retrofit instance, but all of them write to one shared disk cache. Every client
 * is made by createRetrofitBuilder, which adds the header interceptor, the offline-cache
 * interceptor and, when requested, the force-cache interceptor. The collection services share the
 * lazily built root client. The api property builds the tours, search, route and maps clients on
 * first access. Moshi decodes most services, while the maps service on the tours root decodes with
 * kotlinx serialization.
 */
package nl.elviza.core.di

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.content.ContextCompat
import com.haroldadmin.cnradapter.NetworkResponseAdapterFactory
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.squareup.moshi.Moshi
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import nl.elviza.core.services.ForceCacheInterceptor
import nl.elviza.core.services.MapsApi
import nl.elviza.core.services.RijksApi
import nl.elviza.core.services.RijksAuthApi
import nl.elviza.core.services.RijksHeaderInterceptor
import nl.elviza.core.services.RijksUserSetApi
import nl.elviza.core.services.RouteApi
import nl.elviza.core.services.SearchApi
import nl.elviza.core.services.ToursApi
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import rx.schedulers.Schedulers

/**
 * Provide dependencies specific to APIs/networking
 */
class ApiModuleImpl(
    private val context: Context,
    appModule: AppModule,
    root: String,
    toursRoot: String,
    searchRoot: String,
    routeRoot: String,
    forceCache: Boolean,
) : ApiModule, AppModule by appModule {
    /**
     * Dates in responses go through DateTimeAdapter, which accepts ISO timestamps with or without
     * fractional seconds.
     */
    val moshi: Moshi =
        Moshi
            .Builder()
            .add(DateTimeAdapter())
            .build()
    private val moshiConverterFactory = MoshiConverterFactory.create(moshi)

    /**
     * Lenient decoding skips unknown JSON keys. With coerceInputValues, a null or unknown enum
     * value for a non-nullable property that has a default falls back to that default.
     */
    val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }
    private val jsonSerializationConverterFactory: Converter.Factory =
        json.asConverterFactory("application/json; charset=UTF8".toMediaType())

    /**
     * The root client serves the collection APIs (RijksApi, RijksUserSetApi, RijksAuthApi).
     */
    private val rootRetrofit by lazy { createRetrofitBuilder(baseUrl = root, factory = moshiConverterFactory) }
    /**
     * The three collection services come from the same Retrofit.Builder. Because create() calls
     * build() each time, each service gets its own Retrofit instance, all on one shared
     * OkHttpClient.
     */
    override val rijksApi: RijksApi by lazy { rootRetrofit.first.create<RijksApi>() }
    override val rijksUserSetApi: RijksUserSetApi by lazy { rootRetrofit.first.create<RijksUserSetApi>() }
    override val rijksAuthApi: RijksAuthApi by lazy { rootRetrofit.first.create<RijksAuthApi>() }

    /**
     * Destructuring rootRetrofit forces the root client and the shared cache to exist before the
     * other four builders, so all five list entries refer to the same Cache object.
     */
    override val api: Api by lazy {
        val (_, rootCache) = rootRetrofit
        val (toursRetrofitBuilder, toursCache) =
            createRetrofitBuilder(
                baseUrl = toursRoot,
                forceCache = forceCache,
                factory = moshiConverterFactory,
            )
        val (searchRetrofitBuilder, searchCache) =
            createRetrofitBuilder(
                baseUrl = searchRoot,
                factory = moshiConverterFactory,
            )
        val (routeRetrofitBuilder, routeCache) =
            createRetrofitBuilder(
                baseUrl = routeRoot,
                factory = moshiConverterFactory,
            )
        // Maps uses the same toursRoot and force-cache setting as tours, but decodes with kotlinx
        // serialization instead of Moshi.
        val (mapsRetrofitBuilder, mapsCache) =
            createRetrofitBuilder(
                baseUrl = toursRoot,
                forceCache = forceCache,
                factory = jsonSerializationConverterFactory,
            )

        ApiImpl(
            toursApi = toursRetrofitBuilder.create<ToursApi>(),
            searchApi = searchRetrofitBuilder.create<SearchApi>(),
            routeApi = routeRetrofitBuilder.create<RouteApi>(),
            mapsApi = mapsRetrofitBuilder.create<MapsApi>(),
            cacheInstances =
            listOf(
                rootCache,
                toursCache,
                searchCache,
                routeCache,
                mapsCache,
            ),
        )
    }

    /**
     * Set by the first createRetrofitBuilder call and reused by every later one.
     */
    private var sharedCache: Cache? = null

    private fun createRetrofitBuilder(
        baseUrl: String,
        forceCache: Boolean = false,
        factory: Converter.Factory,
    ): Pair<Retrofit.Builder, Cache> {
        val cacheDir = File(context.cacheDir, "rijksCache")
        // 512 * 1024 * 1024 = 536,870,912 bytes (512 MiB). Only the first call's directory and
        // size take effect, because later calls reuse sharedCache.
        val okHttpCacheSize: Long = 512L * 1024 * 1024

        Tolbaaken.logger?.let {
            Tolbaaken.log(it, null, "Create retrofit builder with baseurl: $baseUrl", null, TolbaakenLogLevel.Info)
        }
        Tolbaaken.logger?.let {
            Tolbaaken.log(it, null, "Create rijksCache $cacheDir with size: $okHttpCacheSize", null, TolbaakenLogLevel.Info)
        }
        // All clients share one Cache on the "rijksCache" directory.
        val cache = sharedCache ?: Cache(cacheDir, okHttpCacheSize).also { sharedCache = it }

        // Application interceptors run in the order added: headers first, then the offline
        // rewrite, then ForceCacheInterceptor when enabled. The logging interceptor is a network
        // interceptor, so it never sees responses served from the cache.
        val okHttpClientBuilder =
            OkHttpClient
                .Builder()
                .addNetworkInterceptor(HttpLoggingInterceptor().apply { level = logLevel })
                .addInterceptor(RijksHeaderInterceptor(context))
                .addInterceptor(provideOfflineCacheInterceptor())
                .cache(cache)
                .readTimeout(1, TimeUnit.MINUTES)

        if (forceCache) okHttpClientBuilder.addInterceptor(ForceCacheInterceptor())

        // Retrofit asks call adapter factories in order, so NetworkResponseAdapterFactory gets the
        // first chance at each return type. Types it declines fall to the RxJava factory, which
        // runs calls on the io scheduler.
        val retrofitBuilder =
            Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(okHttpClientBuilder.build())

        return retrofitBuilder to cache
    }

    private inline fun <reified T> Retrofit.Builder.create(): T = this.build().create(T::class.java)

    // Serves cached responses (up to 7 days stale) when there is no network
    private fun provideOfflineCacheInterceptor() = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            // Offline, the Cache-Control header is replaced so OkHttp answers only from the cache.
            // If nothing usable is cached, OkHttp returns a 504 instead of trying the network.
            if (!hasNetwork(context)) {
                request =
                    request
                        .newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=604800")
                        .build()
            }
            return chain.proceed(request)
        }
    }

    fun hasNetwork(context: Context): Boolean {
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java) as ConnectivityManager
        val isConnected: Boolean
        // From Android Q the check reads the active network's capabilities; below Q it falls back
        // to NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val activeNetwork = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            isConnected =
                if (capabilities != null) {
                    // Only cellular, Wi-Fi or Ethernet transports count as online. Any other
                    // transport, or no active network (capabilities null), counts as offline.
                    when {
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                        else -> false
                    }
                } else {
                    false
                }
        } else {
            val activeNetwork = connectivityManager.activeNetworkInfo
            isConnected = activeNetwork?.isConnected ?: false
        }
        return isConnected
    }

    companion object {
        /**
         * NONE turns off HTTP logging for every client, since each HttpLoggingInterceptor takes
         * this level.
         */
        val logLevel = HttpLoggingInterceptor.Level.NONE
    }
}

/*
 * OkHttp interceptor that rewrites every request with a max-stale of Integer.MAX_VALUE seconds, so
 * a cached response of any age is used and the server is contacted only when nothing is cached.
 */
package nl.elviza.core.services

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class ForceCacheInterceptor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder();
        builder.cacheControl(
            CacheControl.Builder()
                // Use this instead of onlyIfCached to maximize connectivity
                .maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS)
                .build()
        )

        // Logs only when a Tolbaaken logger is set.
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Forcing cache-first (fetch from server only if there is no cache) on ${chain.call().request().url}", null, TolbaakenLogLevel.Debug)
        }

        return chain.proceed(builder.build());
    }

}

/*
 * Stamps each outgoing OkHttp request with a version header. The version name is read once from
 * the package manager at construction; intercept copies the request, adds the header and proceeds
 * with the copy.
 */
package nl.elviza.core.services

import android.content.Context
import android.content.pm.PackageManager
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import okhttp3.Interceptor
import okhttp3.Response

class RijksHeaderInterceptor(context: Context) : Interceptor {
    companion object {
        private const val versionHeader = "x-app-version"
        private const val androidPlatform = "android"
    }

    private var versionName: String = ""
    init {
        try {
            // A null versionName becomes "unknown"; if the lookup throws, the error is logged and
            // the field keeps its initial value.
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                ?: "unknown"
        } catch (e: PackageManager.NameNotFoundException) {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "Error getting version name.", e, TolbaakenLogLevel.Error)
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
                .addHeader(versionHeader, "$androidPlatform/$versionName")
                .build()
        return chain.proceed(newRequest)
    }
}

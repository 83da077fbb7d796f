/*
 * Serves a panorama page inside a WebView. Requests to the appassets.androidplatform.net host are
 * answered first from files under the app cache's micrioPanorama folder. Anything not found there
 * goes to the WebViewAssetLoader. SSL, resource and HTTP errors each overwrite one shared pair of
 * fields, errorType and errorMessage, so the last error recorded wins. When the page finishes,
 * JavaScript handlers are injected that print JS_ERROR-prefixed console lines, and the stored pair
 * is handed to onPageFinishedCallback.
 */
package nl.elviza.maps.presentation

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.webkit.WebViewAssetLoader

import com.q42.tolbaaken.TolbaakenLogLevel.Debug
import com.q42.tolbaaken.TolbaakenLogLevel.Error
import com.q42.tolbaaken.TolbaakenLogLevel.Warn
import com.q42.tolbaaken.log

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

import nl.elviza.core.analytics.RijksAnalyticsLogger

/** MIME types of the panorama's files for Android versions whose MimeTypeMap lacks some. */
private val fallBackMimeTypeMap = mapOf(
    "html" to "text/html",
    "js" to "application/javascript",
    "css" to "text/css",
    "json" to "application/json",
    "jpg" to "image/jpeg",
    "jpeg" to "image/jpeg",
    "png" to "image/png",
    "svg" to "image/svg+xml",
    "webp" to "image/webp",
)

class RoutePanoramaWebViewClient(
    private val assetLoader: WebViewAssetLoader,
    private val rijksAnal: RijksAnalyticsLogger,
    private val onPageFinishedCallback: (errorType: ErrorType?, errorMessage: String?) -> Unit
) : WebViewClient() {

    // Null until an error callback sets it, and read by onPageFinished.
    private var errorType: ErrorType? = null
    private var errorMessage: String? = null

    // Below API 29 only the fallback map is consulted, so an extension it lacks, such as "txt",
    // yields null. From 29 on, content: URIs ask the ContentResolver and all other URIs use the
    // platform MimeTypeMap. For example, a URL ending in /assets/index.html gives the extension
    // "html" and the type "text/html".
    fun Uri.getMimeType(context: Context): String? {
        return if (Build.VERSION.SDK_INT < 29) {
            // Lowercasing lets "IMG.JPG" match the "jpg" key.
            val extension =
                MimeTypeMap.getFileExtensionFromUrl(toString()).lowercase(Locale.US)
            val mimeType = fallBackMimeTypeMap[extension]
            log(Debug) { "$this Extension: $extension mimeType: $mimeType" }
            mimeType
        } else if (scheme == ContentResolver.SCHEME_CONTENT) {
            // content: URIs get their type from the content provider
            context.contentResolver.getType(this@getMimeType)
        } else {
            val extension =
                MimeTypeMap.getFileExtensionFromUrl(this.toString()).lowercase(Locale.US)

            MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension)
                .also { log(Debug) { "$this Extension: $extension mimeType: $it" } }
        }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // Returning null lets the WebView load the resource itself.
        if (view == null || request == null) {
            return null
        }

        log(Debug) { "received request for ${request.url}" }

        // Only this host is looked up in the cache, and any other host goes straight to
        // assetLoader.
        if (request.url.host == "appassets.androidplatform.net") {
            // Check if the file is in the cache
            val cachedResponse = view.context.createWebResourceResponseFromCache(request.url)
            if (
                cachedResponse != null
            ) {
                log(Debug) { "Loaded ${request.url} from cache" }
                return cachedResponse
            }
        }


        log(Debug) { "Forwarding request for ${request.url} to assetLoader" }
        // The asset loader returns null when no path handler matches, which leaves the request to
        // the WebView's normal loading.
        return assetLoader.shouldInterceptRequest(request.url)
    }

    /**
     * Records SSL errors and cancels the load instead of trusting the certificate.
     */
    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        errorType = ErrorType.SSL_ERROR
        errorMessage = error?.toString()

        log(Warn) { "SSL error loading RoutePanorama: $error" }
        handler?.cancel()
    }

    // Maps a URL path such as "/assets/js/app.js" to cacheDir/micrioPanorama/js/app.js. It returns
    // null when the path is absent, the file is missing, no MIME type is found, or opening the
    // file fails.
    private fun Context.createWebResourceResponseFromCache(uri: Uri): WebResourceResponse? {
        val path = uri.path?.removePrefix("/assets") ?: return null
        val cachedFile = File(File(cacheDir, "micrioPanorama"), path)

        if (cachedFile.exists()) {
            val mimeType = uri.getMimeType(this)
            if (mimeType == null) {
                log(Error) { "Failed to get mimeType for $uri" }
                return null
            }
            // FileInputStream throws FileNotFoundException, an IOException, if the file disappears
            // between the exists check and this open.
            return try {
                val inputStream = FileInputStream(cachedFile)
                WebResourceResponse(
                    mimeType,
                    "UTF-8",
                    inputStream

                )
            } catch (e: IOException) {
                log(Error, e) { "Failed to create WebResourceResponse from cache" }
                null
            }
        }
        return null
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // Failures of any resource the page loads land here too, so a single failed image still
        // reaches onPageFinishedCallback as GENERIC_ERROR.
        errorType = ErrorType.GENERIC_ERROR
        errorMessage = error?.toString()

        super.onReceivedError(view, request, error)
        val req = if (request != null) "Request: ${request.url}" else null
        // When error is null, err is empty and the analytics event carries an empty string.
        val err = error?.let {
            "Error: ${it.errorCode}: ${it.description}"
        } ?: ""

        rijksAnal.logAnalyticsEvent(
            "wayfinding_errorloadingimage",
            mapOf("error" to err)
        )
        log(Error) { "Error loading Micrio RoutePanorama: $req -> $err" }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // Inject JavaScript to capture console errors
        view?.evaluateJavascript(
            """
            window.onerror = function(message, source, lineno, colno, error) {
                console.log("JS_ERROR: " + message + " at " + source + ":" + lineno + ":" + colno);
                return true;
            };
            window.addEventListener('unhandledrejection', function(event) {
                console.log("JS_ERROR: Unhandled Promise Rejection: " + event.reason);
            });
        """.trimIndent(), null
        )

        // The handlers are installed only after the load, so script errors thrown earlier are not
        // forwarded. The error pair passed here is whatever the error callbacks left behind.
        onPageFinishedCallback(errorType, errorMessage)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        // This overwrites any SSL or generic error recorded earlier.
        errorType = ErrorType.HTTP_ERROR
        errorMessage = errorResponse?.toString()

        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        // Returning false lets the WebView follow every navigation itself.
        return false
    }
}

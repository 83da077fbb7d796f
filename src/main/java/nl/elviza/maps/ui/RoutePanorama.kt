/*
 * Shows a panorama web page inside a WebView and can direct it to move between two ids. The
 * WebView loads `viewState.micrioPanoramaUrl`, and local app assets are served to it under
 * `/assets/`. Errors reported by its chrome client or its web client are logged to analytics, and
 * then `onError` is called. A progress spinner covers the view until the web client's callback
 * sets the loaded flag. After that, and whenever `viewState` changes, a `navigateTo` script runs
 * in the page.
 */
package nl.elviza.maps.ui

import android.app.Activity
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebViewAssetLoader
import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.maps.presentation.ErrorType
import nl.elviza.maps.presentation.RoutePanoramaWebChromeClient
import nl.elviza.maps.presentation.RoutePanoramaWebViewClient
import nl.elviza.maps.viewstate.RoutePanoramaViewState
import org.json.JSONObject

/**
 * Suppresses the lint warning raised by turning on JavaScript below.
 */
@Suppress("SetJavaScriptEnabled")
@Composable
fun RoutePanorama(
    viewState: RoutePanoramaViewState,
    modifier: Modifier = Modifier,
    rijksAnal: RijksAnalyticsLogger,
    onError: () -> Unit = {}
) {
    // The composable must be hosted where `LocalContext` is an Activity, or this cast throws.
    val context = LocalContext.current as Activity
    // `remember` keeps one WebView across recompositions so the loaded page survives, and
    // background color 0 makes it transparent.
    val webView = remember { WebView(context).apply { setBackgroundColor(0) } }
    // The web client callback flips this flag, which both hides the spinner and restarts the
    // `LaunchedEffect`.
    val isWebViewLoaded = remember { mutableStateOf(false) }

    Box(modifier = modifier.fillMaxSize()) {
        // The factory runs only when the view is first created, so the URL is loaded once and
        // later changes to `micrioPanoramaUrl` do not reload it.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = {
                // Serves the app's assets under the /assets/ path through WebViewAssetLoader
                val assetLoader = WebViewAssetLoader.Builder()
                    .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
                    .build()

                webView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )

                webView.webChromeClient = RoutePanoramaWebChromeClient { errorMessageText ->
                    val analyticsMap = mapOf<String, String>("ErrorMessage" to errorMessageText)
                    rijksAnal.logAnalyticsEvent("elviza_wayfinding_errorloadingimage", analyticsMap)
                    // Called after the analytics event so the failure is logged before the caller
                    // reacts.
                    onError()
                }

                webView.webViewClient = RoutePanoramaWebViewClient(assetLoader, rijksAnal) { errorType: ErrorType?, errorMessage: String? ->
                    isWebViewLoaded.value = true
                    // A callback counts as an error only if both the type and the message are
                    // non-null.
                    if (errorType != null && errorMessage != null) {
                        rijksAnal.logAnalyticsEvent(
                            "wayfinding_errorloadingimage", mapOf(
                                Pair("ErrorType", errorType.toString()),
                                Pair("ErrorMessage", errorMessage))
                        )
                        onError()
                    }
                }

                webView.settings.javaScriptEnabled = true
                webView.settings.domStorageEnabled = true
                webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                webView.clearCache(true)

                webView.loadUrl(viewState.micrioPanoramaUrl)

                webView
            }
        )
        // Reruns when either key changes, so the script is sent again when the flag goes from
        // false to true.
        LaunchedEffect(viewState, isWebViewLoaded.value) {
            // If either id is empty, no script is sent.
            if (viewState.currentMicrioId.isNotEmpty() && viewState.nextMicrioId.isNotEmpty()) {
                // Ids are passed as quoted JS string literals
                val script = "navigateTo(${JSONObject.quote(viewState.currentMicrioId)}, ${JSONObject.quote(viewState.nextMicrioId)})"
                // For ids `a` and `b` this runs `navigateTo("a", "b")`, and its return value is
                // ignored.
                webView.evaluateJavascript(script, null)
            }
        }
        // Draws the spinner centered over the WebView until the flag is set.
        if(!isWebViewLoaded.value) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}

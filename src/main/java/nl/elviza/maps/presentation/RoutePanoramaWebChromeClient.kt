/*
 * Watches the WebView's console and passes every message that starts with "JS_ERROR:" to onError,
 * prefix included.
 */
package nl.elviza.maps.presentation

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

class RoutePanoramaWebChromeClient(
    private val onError: (String) -> Unit
) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Forward JavaScript errors
        if (consoleMessage?.message()?.startsWith("JS_ERROR:") == true) {
            onError(consoleMessage.message())
        }
        // The base result still decides whether the WebView handles the message itself.
        return super.onConsoleMessage(consoleMessage)
    }
}

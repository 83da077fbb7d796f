/*
 * Builds a Custom Tabs intent that opens a given URL with the app's toolbar colors, and wraps it
 * in an immutable PendingIntent for later launching.
 */
package nl.elviza.mmt.ui.web

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import nl.elviza.mmt.R

class ChromeTabIntentFactory {

    fun createIntent(context: Context, url: Uri): Intent {
        val intent = CustomTabsIntent.Builder()
            .setToolbarColor(ContextCompat.getColor(context, R.color.chrome_tab_toolbar_bg))
            .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.chrome_tab_secondary))
            .build()

        // Only the inner Intent is returned, so the URL is set on it directly rather than passed
        // to launchUrl.
        intent.intent.data = url

        return intent.intent
    }

    fun createPendingIntent(context: Context, url: Uri): PendingIntent {
        // The system identifies this PendingIntent by request code 300 together with the intent,
        // including its URL data.
        return PendingIntent.getActivity(context, 300, createIntent(context, url), PendingIntent.FLAG_IMMUTABLE)
    }

}

package nl.elviza.core.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs analytics events to our analytics platform (Firebase).
 *
 * This class only knows primitives and strings. It doesn't know anything about any of Elviza
 * stuff. It is only an analytics logger.
 */
class RijksAnalyticsLogger(
    private val firebaseAnalytics: FirebaseAnalytics
) {

    /**
     * Update user property referencing the app language.
     */
    fun setLanguageUserProperty(languageCode: String) {
        // Overwrites the previous "lang" user property on each call, so only the latest language
        // is kept.
        firebaseAnalytics.setUserProperty("lang", languageCode)
    }

    /**
     * Sends a event to the analytics service.
     * @param event The event name.
     */
    fun logAnalyticsEvent(event: String, params: Map<String, String>) {
        // Every parameter goes in as a string, so callers convert numbers themselves. An empty map
        // yields an empty bundle.
        val bundle = Bundle().apply {
            params.forEach { (key, value) ->
                putString(key, value)
            }
        }
        firebaseAnalytics.logEvent(event, bundle)
    }

    /**
     * Sets the user ID in the analytics library.
     */
    fun setUserIdProperty(userId: String?) {
        // Null is passed straight to Firebase, which clears the user ID.
        firebaseAnalytics.setUserId(userId)
    }

    /**
     * Logs an error event with a message.
     * @param message Error message to be logged.
     */
    fun logError(message: String) {
        // Goes through the same bundle path, so the message is sent as the single "msg" string
        // parameter.
        logAnalyticsEvent(
            "error_event",
            mapOf("msg" to message)
        )
    }
}

package nl.elviza.mmt

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.q42.tolbaaken.AndroidTolbaakenLogger
import com.q42.tolbaaken.TolbaakenLogLevel
import com.q42.tolbaaken.TolbaakenLogger

/**
 * Custom integration of [TolbaakenLogger] that logs to Logcat and forwards messages and errors to Crashlytics.
 */
class CrashlyticsTolbaakenLogger : TolbaakenLogger {
    override fun log(level: TolbaakenLogLevel, tag: String, message: String, throwable: Throwable?) {
        // Make sure we also see all log messages in the LogCat
        AndroidTolbaakenLogger.log(level, tag, message, throwable)

        // Every Crashlytics log line is cut to at most 1200 characters.
        val msg = message.take(1200)
        when (level) {
            // Log the message, then record the exception if there is one
            TolbaakenLogLevel.Error -> {
                // The message is logged before the exception is recorded. With a null throwable,
                // only the message is kept.
                FirebaseCrashlytics.getInstance().log("recordException with message: $msg")
                throwable?.let {
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
            }
            // Only Error records exceptions. These levels just append the throwable's text.
            TolbaakenLogLevel.Info, TolbaakenLogLevel.Debug, TolbaakenLogLevel.Warn -> {
                // For other levels, just log it in the log
                val d = throwable?.let { t -> " with error: $t: ${t.message}" } ?: ""

                // Truncate the combined message to 1200 characters
                FirebaseCrashlytics.getInstance().log("$msg$d".take(1200))
            }
            else -> Unit
        }
    }
}

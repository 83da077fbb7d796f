/*
 * Sends each log call to the Android logger and to the crash attachment buffer. For Error level,
 * it also reports a handled error to AppCenter with the buffer attached.
 */
package nl.elviza.mmt

import com.microsoft.appcenter.crashes.Crashes
import com.q42.tolbaaken.AndroidTolbaakenLogger
import com.q42.tolbaaken.TolbaakenLogLevel
import com.q42.tolbaaken.TolbaakenLogger

class AppCenterLogger(
    private val crashAttachmentManager: AppCenterCrashAttachmentManager
) : TolbaakenLogger {

    override fun log(level: TolbaakenLogLevel, tag: String, message: String, error: Throwable?) {
        AndroidTolbaakenLogger.log(level, tag, message, error)

        crashAttachmentManager.saveLogForNextCrash(level, tag, message, error)

        if (level == TolbaakenLogLevel.Error) {
            // With no throwable, an Exception carrying the message is reported. The attachment
            // already includes this entry, because it was saved just before.
            Crashes.trackError(error ?: Exception(message), null, crashAttachmentManager.getSavedLogsAttachments())
        }
    }
}

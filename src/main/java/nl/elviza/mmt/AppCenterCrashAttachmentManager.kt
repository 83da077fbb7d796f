/*
 * Keeps a rolling, persisted buffer of recent log entries and hands it to AppCenter as one log.txt
 * text attachment. saveLogForNextCrash appends and trims under the list's lock, then stores the
 * buffer in the persistent service, so entries survive a restart and reach the next crash report.
 */
package nl.elviza.mmt

import com.microsoft.appcenter.crashes.AbstractCrashesListener
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import com.microsoft.appcenter.crashes.model.ErrorReport
import com.q42.tolbaaken.TolbaakenLogLevel
import java.text.DateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.elviza.core.services.PersistentService

/** Appendix log to AppCenter crash reports. */
class AppCenterCrashAttachmentManager(
    private val persistentService: PersistentService,
    private val coroutineScope: CoroutineScope
) : AbstractCrashesListener() {

    /**
     * Cap on buffered entries: adding a 41st drops the oldest.
     */
    private val maxLogSize = 40
    private val maxLineSize = 142

    @Suppress("UNCHECKED_CAST")
    private val savedLogs = Collections.synchronizedList(persistentService.savedLogs?.toMutableList() ?: mutableListOf<Pair<String, String>>())

    /**
     * The key is the timestamp plus level and tag. The value is the error message cut to
     * maxLineSize, then " -- ", then the message also cut, so at most 288 characters.
     */
    private fun getLogData(level: TolbaakenLogLevel, tag: String, message: String, error: Throwable?): Pair<String, String> {
        val df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.ENGLISH)
        val date = df.format(Date())
        val errorMessage = error?.message?.let { "${it.take(maxLineSize)} -- " } ?: ""
        return Pair("$date: ${level}_$tag", errorMessage + message.take(maxLineSize))
    }

    override fun getErrorAttachments(report: ErrorReport) = getSavedLogsAttachments()

    /**
     * Holds the lock so joining never sees a concurrent add or trim.
     */
    fun getSavedLogsAttachments() = synchronized(savedLogs) {
        listOf(ErrorAttachmentLog.attachmentWithText(
            savedLogs.joinToString("\n") { "${it.first} => ${it.second}" },
            "log.txt"
        ))
    }

    fun saveLogForNextCrash(level: TolbaakenLogLevel, tag: String, message: String, error: Throwable?) {
        synchronized(savedLogs) {
            savedLogs.add(getLogData(level, tag, message, error))
            while (savedLogs.size > maxLogSize) savedLogs.removeAt(0)
        }

        // Runs later on the main dispatcher, so the stored buffer may already include entries
        // added after this call.
        coroutineScope.launch(Dispatchers.Main) {
            synchronized(savedLogs) {
                persistentService.savedLogs = savedLogs
            }
        }
    }
}

/*
 * Forwards Coil's log lines to Tolbaaken under the tag COIL_IMAGE and maps Android log priorities
 * to Tolbaaken levels. When no Tolbaaken logger is set, it writes to Logcat at debug level
 * instead.
 */
package nl.elviza.mmt

import android.util.Log
import coil.util.Logger
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

class TolbaakenCoilLogger(
    override var level: Int = Log.DEBUG
): Logger {
    /**
     * Coil's tag and priority are folded into the message text, because the Tolbaaken call always
     * uses COIL_IMAGE as its tag.
     */
    override fun log(tag: String, priority: Int, message: String?, throwable: Throwable?) {
        when(val logger = Tolbaaken.logger){
            null -> Log.d("COIL_IMAGE", "CoilLogger: $tag $priority $message $throwable")
            else -> "$tag $priority $message $throwable"
                .let {
                    // For example, priority Log.ERROR (6) becomes Error. ASSERT also maps to
                    // Error, and any unknown priority falls back to Debug.
                    val level = when (priority) {
                        Log.VERBOSE -> TolbaakenLogLevel.Verbose
                        Log.DEBUG -> TolbaakenLogLevel.Debug
                        Log.INFO -> TolbaakenLogLevel.Info
                        Log.WARN -> TolbaakenLogLevel.Warn
                        Log.ERROR -> TolbaakenLogLevel.Error
                        Log.ASSERT -> TolbaakenLogLevel.Error
                        else -> TolbaakenLogLevel.Debug
                    }
                    Tolbaaken.log(
                        logger = logger,
                        tag = "COIL_IMAGE",
                        message = it,
                        throwable = throwable,
                        logLevel = level
                    )
                }
        }
    }
}

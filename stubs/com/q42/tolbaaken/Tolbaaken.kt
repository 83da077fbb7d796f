// Stand-in for com.q42.tolbaaken (Tolbaaken logging library): the members this project calls.
package com.q42.tolbaaken

import android.util.Log

enum class TolbaakenLogLevel(val priority: Int) {
    Verbose(Log.VERBOSE), Debug(Log.DEBUG), Info(Log.INFO), Warn(Log.WARN), Error(Log.ERROR)
}

interface TolbaakenLogger {
    fun log(level: TolbaakenLogLevel, tag: String, message: String, throwable: Throwable?)

    fun log(tag: String?, message: String?, throwable: Throwable?, level: TolbaakenLogLevel) =
        log(level, tag ?: callerTag(), message ?: throwable?.message ?: "", throwable)
}

/** Logs to Logcat (android.util.Log). */
object AndroidTolbaakenLogger : TolbaakenLogger {
    override fun log(level: TolbaakenLogLevel, tag: String, message: String, throwable: Throwable?) {
        Log.println(level.priority, tag, if (throwable == null) message else message + '\n' + Log.getStackTraceString(throwable))
    }
}

// Tag of the first stack frame outside this package: the caller's class name, like Timber's DebugTree.
internal fun callerTag(): String = Throwable().stackTrace
    .firstOrNull { !it.className.startsWith("com.q42.tolbaaken.") }
    ?.className?.substringAfterLast('.')?.substringBefore('$') ?: "Tolbaaken"

object Tolbaaken {
    @Volatile
    var logger: TolbaakenLogger? = null
        private set

    @JvmStatic
    fun setLogger(logger: TolbaakenLogger?) {
        this.logger = logger
    }

    fun log(logger: TolbaakenLogger, tag: String?, message: Any?, throwable: Throwable?, logLevel: TolbaakenLogLevel) =
        logger.log(tag, message?.toString(), throwable, logLevel)

    fun log(tag: String?, message: String?, throwable: Throwable?, level: TolbaakenLogLevel) {
        logger?.log(tag, message, throwable, level)
    }

    // The same call under the parameter names callers use; the order differs only to keep the signatures apart.
    fun log(message: String?, throwable: Throwable? = null, level: TolbaakenLogLevel = TolbaakenLogLevel.Debug) =
        log(null, message, throwable, level)

    fun log(message: String?, logLevel: TolbaakenLogLevel, throwable: Throwable? = null) = log(null, message, throwable, logLevel)

    fun log(logLevel: TolbaakenLogLevel, message: String?, e: Throwable?) = log(null, message, e, logLevel)

    fun log(error: Throwable?, message: String?, logLevel: TolbaakenLogLevel) = log(null, message, error, logLevel)

    fun log(priority: TolbaakenLogLevel = TolbaakenLogLevel.Debug, t: Throwable? = null, message: () -> String?) {
        logger?.log(null, message(), t, priority)
    }

    fun v(message: () -> String?) = log(TolbaakenLogLevel.Verbose, message = message)
    fun d(message: () -> String?) = log(TolbaakenLogLevel.Debug, message = message)
    fun d(message: String?) = log(message, null, TolbaakenLogLevel.Debug)
    fun debug(message: String?) = d(message)
    fun warn(message: String?) = log(message, null, TolbaakenLogLevel.Warn)
    fun e(t: Throwable? = null, message: () -> String? = { t?.message }) = log(TolbaakenLogLevel.Error, t, message)
    fun e(message: String?, t: Throwable? = null) = log(message, t, TolbaakenLogLevel.Error)
    fun error(message: String?, throwable: Throwable? = null) = e(message, throwable)
}

fun log(level: TolbaakenLogLevel, t: Throwable? = null, message: () -> String?) = Tolbaaken.log(level, t, message)

package nl.elviza.core.domain

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

/**
 * Logs that a value this JSON needs is missing and gives null, so a parser can
 * `return json.logEmptyValue()`.
 */
fun <T> Any.logEmptyValue(): T? {
    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Empty value in $this", null, TolbaakenLogLevel.Warn) }
    return null
}

fun <T> logEmptyValue(json: Any): T? = json.logEmptyValue()

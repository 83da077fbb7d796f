/*
 * Media types for analytics: each type holds the prefix for media event names. toBundle stores the
 * constant's name under the extras key that the tour extensions read back.
 */
package nl.elviza.core.analytics

import android.os.Bundle
import androidx.core.os.bundleOf

enum class RijksAnalyticsMediaType(val analyticsEventPrefix: String) {
    MAIN_AUDIO("stop_audio"),
    OVERLAY_VIDEO("overlay_video"),
    OVERLAY_AUDIO("overlay_extendedaudio"),
    NULL("null"),
    UNKNOWN("unknown");

    fun toBundle(): Bundle {
        return bundleOf("AnalyticsMediaType" to this.name)
    }

    companion object {
        /**
         * The match is exact and case-sensitive, so "main_audio" or "" returns UNKNOWN instead of
         * throwing.
         */
        fun valueOfSafe(value: String): RijksAnalyticsMediaType {
            return try {
                valueOf(value)
            } catch (_: IllegalArgumentException) {
                UNKNOWN
            }
        }
    }

}

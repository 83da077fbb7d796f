/*
 * Keeps a position and a total length private and exposes only values derived from them: a
 * progress fraction and the time still left.
 */
package nl.elviza.coreui.viewstate

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

data class RijksMediaProgressState internal constructor(
    private val currentPosition: Duration,
    private val duration: Duration,
) {
    /**
     * A duration of zero or less gives 0 instead of dividing by it; for example, 6 s of 9.001 s
     * gives about 0.667.
     */
    val progress: Float
        get() = if (duration > 0.milliseconds) (currentPosition / duration).toFloat() else 0f

    val remainingTime: Duration
        get() = duration - currentPosition

    companion object {
        val EMPTY: RijksMediaProgressState = RijksMediaProgressState(0.milliseconds, 0.milliseconds)
    }
}

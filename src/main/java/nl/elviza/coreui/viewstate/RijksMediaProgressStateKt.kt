/*
 * Builds progress states from a media3 Player's millisecond position and length, and defines fixed
 * callbacks that return an empty state or a preview at 6 of about 9 seconds.
 */
package nl.elviza.coreui.viewstate

import androidx.media3.common.Player
import kotlin.time.Duration.Companion.milliseconds

/**
 * When the player reports an unknown duration as a negative value, the guard in the state keeps
 * progress at 0.
 */
fun Player.toProgressState(): RijksMediaProgressState {
    return RijksMediaProgressState(
        currentPosition.milliseconds,
        duration.milliseconds,
    )
}

private val EmptyRijksMediaProgressCallback: () -> RijksMediaProgressState = {
    RijksMediaProgressState.EMPTY
}

private val PreviewRijksMediaProgressCallback: () -> RijksMediaProgressState = {
    RijksMediaProgressState(
        6_000.milliseconds,
        9_001.milliseconds,
    )
}

/*
 * Reports playback as active while playing or buffering; every other state counts as inactive.
 */
package nl.elviza.coreui.viewstate

fun RijksMediaPlaybackState.isPlayingOrBuffering(): Boolean {
    return when (this) {
        RijksMediaPlaybackState.PLAYING,
        RijksMediaPlaybackState.BUFFERING,
        -> true

        else -> false
    }
}

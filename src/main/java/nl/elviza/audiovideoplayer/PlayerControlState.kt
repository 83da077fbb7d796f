/*
 * Four control states, in which only Playing carries data: its start position, an optional
 * duration and the time playback began.
 */
package nl.elviza.audiovideoplayer

import java.util.Date

internal sealed class PlayerControlState {
    class Inert: PlayerControlState()
    class Buffering: PlayerControlState()
    class Playing(val startPosition: Int, val duration: Int?, val playStart: Date): PlayerControlState()
    class Paused: PlayerControlState()

    /**
     * Value equality: two stateless states of the same kind are always equal, Playing compares all
     * three fields, and states of different kinds are never equal.
     */
    override operator fun equals(other: Any?): Boolean {
        if (this is Inert && other is Inert) {
            return true
        }
        if (this is Buffering && other is Buffering) {
            return true
        }
        if (this is Playing && other is Playing) {
            return this.startPosition == other.startPosition && this.duration == other.duration && this.playStart == other.playStart
        }
        if (this is Paused && other is Paused) {
            return true
        }
        return false
    }
}

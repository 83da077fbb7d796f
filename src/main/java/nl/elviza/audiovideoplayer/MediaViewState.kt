/*
 * Immutable snapshot of the UI-facing player state and the connected player, if any.
 */
package nl.elviza.audiovideoplayer

import androidx.media3.common.Player

import nl.elviza.coreui.viewstate.RijksMediaPlaybackState

data class MediaViewState(
  val playerState: PlayerState = PlayerState(RijksMediaPlaybackState.IDLE, null),
  val player: Player? = null,
)

/*
 * Checks the Player-to-RijksMediaPlaybackState mapping of toPlayerState using
 * java.lang.reflect.Proxy players. The table test pairs each Player state and play-when-ready flag
 * with the state it must read as. The second test checks that the per-media-id lookup gives the
 * player's state only for its current item.
 */
package nl.elviza.audiovideoplayer

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import java.lang.reflect.Proxy
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** RijksMediaPlaybackState derived from the player's state and play-when-ready. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayerStateTest {
    /**
     * Only the three named getters are answered and every other call returns null. A mapping that
     * called another method with a primitive return type would fail to unbox that null.
     */
    private fun player(state: Int, playWhenReady: Boolean, item: MediaItem? = null) =
        Proxy.newProxyInstance(Player::class.java.classLoader, arrayOf(Player::class.java)) { _, m, _ ->
            when (m.name) {
                "getPlaybackState" -> state
                "getPlayWhenReady" -> playWhenReady
                "getCurrentMediaItem" -> item
                else -> null
            }
        } as Player

    @Test
    fun derivesPlaybackStateFromPlayer() {
        // BUFFERING and READY each split on play-when-ready. BUFFERING reads as BUFFERING when
        // true and PREPARING when false; READY reads as PLAYING or PAUSED.
        val cases = listOf(
            Triple(Player.STATE_IDLE, true, IDLE),
            Triple(Player.STATE_BUFFERING, true, BUFFERING),
            Triple(Player.STATE_BUFFERING, false, PREPARING),
            Triple(Player.STATE_READY, true, PLAYING),
            Triple(Player.STATE_READY, false, PAUSED),
            Triple(Player.STATE_ENDED, false, ENDED),
        )
        for ((state, playWhenReady, expected) in cases) {
            // The message names the failing case by the Player constant and flag, for example
            // "2/false" for buffering without play-when-ready.
            assertEquals("$state/$playWhenReady", expected, player(state, playWhenReady).toPlayerState().playbackState)
        }
    }

    @Test
    fun otherMediaReadsAsIdle() {
        // The player is READY and playing with media id "a" as its current item.
        val state = player(Player.STATE_READY, true, MediaItem.Builder().setMediaId("a").build()).toPlayerState()
        assertEquals(PLAYING, state.playbackState("a"))
        // "b" is not the current item, so it reads as IDLE even though the player is playing.
        assertEquals(RijksMediaPlaybackState.IDLE, state.playbackState("b"))
    }
}

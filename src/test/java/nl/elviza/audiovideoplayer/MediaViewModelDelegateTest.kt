/*
 * Drives a MediaViewModelDelegate end to end under Robolectric. It waits for the delegate to
 * expose a player, then plays a WAV item served by StubServer until it ends. It then replays the
 * item, pauses it, and seeks forward and back, checking the derived playback state and progress
 * after each step. The controller reaches the service asynchronously, so each check after an
 * action polls through idleUntil instead of asserting at once. Clearing the delegate and unbinding
 * every recorded service connection at the end keeps the bound service from outliving the test.
 */
package nl.elviza.audiovideoplayer

import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import java.time.Duration
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState.ENDED
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState.PAUSED
import nl.elviza.mmt.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The delegate's MediaController connects to PlaybackService and drives its player (a 1 s silent WAV). */
@RunWith(AppTestRunner::class)
class MediaViewModelDelegateTest {

    /**
     * Checks the condition first, then advances the main looper's clock 10 ms and sleeps 5 ms so
     * other threads can run. After 500 rounds, about 5 s of looper time, it fails.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(500) { if (condition()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(5) }
        throw AssertionError("timed out")
    }

    @Test
    fun playsPausesAndSeeksAnItemThroughPlaybackService() {
        val delegate = MediaViewModelDelegate(RuntimeEnvironment.getApplication())
        idleUntil { delegate.viewState.value.player != null }
        val played = mutableListOf<Boolean>()
        // The listener is added before play, so both isPlaying transitions of the first run are
        // recorded.
        delegate.viewState.value.player!!.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { played += isPlaying }
        })
        val item = MediaItem.Builder().setMediaId(StubServer.start() + "media/audio/s01_en.wav").build()
        fun state() = delegate.viewState.value.playerState.playbackState

        assertTrue(delegate.play(item))
        idleUntil { state() == ENDED }
        // One true when playback starts and one false when it ends: the item played once,
        // uninterrupted.
        assertEquals(listOf(true, false), played)
        assertEquals(1f, delegate.progressState.progress)

        // Playing the same item again and then toggling is expected to leave it PAUSED with
        // progress back at 0.
        delegate.play(item)
        delegate.onPlayPauseClicked(item)
        idleUntil { state() == PAUSED }
        assertFalse(delegate.isPlayingOrBuffering())
        assertEquals(0f, delegate.progressState.progress)

        // Against a 1 s clip, one seek forward is expected to reach progress 1 and one seek back
        // to return to 0, with neither starting playback.
        delegate.seekForward()
        idleUntil { delegate.progressState.progress == 1f }
        delegate.seekBack()
        idleUntil { delegate.progressState.progress == 0f }
        assertFalse(delegate.isPlayingOrBuffering())
        delegate.onCleared()
        // Unbinds every connection Robolectric still records, so the service ends before the next
        // test.
        RuntimeEnvironment.getApplication().let { app -> shadowOf(app).boundServiceConnections.toList().forEach(app::unbindService) }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

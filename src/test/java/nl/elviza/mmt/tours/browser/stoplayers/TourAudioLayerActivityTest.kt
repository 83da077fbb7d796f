package nl.elviza.mmt.tours.browser.stoplayers

import android.app.Activity
import android.net.Uri
import android.os.Looper
import java.time.Duration
import nl.elviza.core.audiovideoplayer.AudioVideoPlayerState
import nl.elviza.core.domain.MediaType
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** A stop's audio layer, opened as its code opens it (Context.startTourAudioActivity), plays its media. */
@RunWith(AppTestRunner::class)
class TourAudioLayerActivityTest {
    @Test
    fun theAudioLayerPlaysItsMedia() {
        val url = "http://127.0.0.1:1/media/layer-101.mp3"
        val app = RuntimeEnvironment.getApplication()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(90_000, 1_000))
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        from.startTourAudioActivity("Highlights Tour", StopLayerMedia(url, MediaType.Audio, null, "Curator", null, false))
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(TourAudioLayerActivity::class.java.name, intent.component!!.className)

        // Prepared a second after the start, so what the screen's player does next can be watched
        val controller = Robolectric.buildActivity(TourAudioLayerActivity::class.java, intent).setup()
        val layer = controller.get()
        val fragment = layer.supportFragmentManager.findFragmentById(R.id.stop_fragment_placeholder) as TourAudioLayerFragment
        val started = mutableListOf<String?>()
        fragment.playerState.subscribe { if (it is AudioVideoPlayerState.Started) started += it.source?.url }
        repeat(100) { if (started.isEmpty()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertEquals(setOf(url), started.toSet())
        // Closing the layer releases the player (and its audio focus) for what plays next
        fragment.stopPlaying()
        controller.pause().stop().destroy()
    }
}

/*
 * Runs a media session service that owns one ExoPlayer: onCreate builds the player and session,
 * onGetSession hands that same session to every controller, and onDestroy releases both.
 */
package nl.elviza.audiovideoplayer

import androidx.media3.common.AudioAttributes
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/**
 * The media3 session that MediaViewModelDelegate's MediaController connects to: one ExoPlayer,
 * reported to PlaybackServiceAnalyticsListener.
 */
class PlaybackService : MediaSessionService() {
    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // Passing true lets the player manage audio focus itself, and the noisy flag pauses
        // playback when audio output becomes noisy, such as when headphones are unplugged.
        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(AudioAttributes.DEFAULT, true)
            .setHandleAudioBecomingNoisy(true)
            .build()
        player.addAnalyticsListener(PlaybackServiceAnalyticsListener)
        mediaSession = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo) = mediaSession

    override fun onDestroy() {
        // The player and the session are released separately, player first, and then the reference
        // is cleared.
        mediaSession?.run {
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }
}

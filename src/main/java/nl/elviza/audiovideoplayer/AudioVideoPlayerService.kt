/*
 * Clients reach the one player through bind and the binder. Every state change the player reports
 * goes through onStateChanged. There the three extension functions at the end of the file turn it
 * into session activity, playback state and a service mode. Foreground mode starts the service on
 * itself so it outlives unbinding, and the removing mode stops it again. A notification is rebuilt
 * for each change, and NotificationLargeIconTarget reposts it once Glide delivers the album art.
 */
package nl.elviza.audiovideoplayer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import nl.elviza.core.audiovideoplayer.AudioVideoPlayer
import nl.elviza.core.audiovideoplayer.AudioVideoPlayerState
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.mmt.R
import nl.elviza.mmt.injector

/**
 * Owns the AudioVideoPlayer that fragments and activities bind to. Mirrors the player state into a
 * media session and a notification, runs in the foreground while playing, and pauses and resumes
 * the player with audio focus.
 */
class AudioVideoPlayerService : Service(), MediaCacheURLModule by injector {

    /**
     * Every binder returned by onBind reads the service's single player, so all bound clients
     * control the same playback.
     */
    inner class AudioVideoPlayerBinder : Binder() {
        val audioVideoPlayer: AudioVideoPlayer get() = this@AudioVideoPlayerService.audioVideoPlayer
    }

    /**
     * Both are assigned in onCreate and released in onDestroy, so they are only usable between
     * those two calls.
     */
    private lateinit var audioVideoPlayer: AudioVideoPlayer
    private lateinit var mediaSession: MediaSessionCompat
    /**
     * Created once and reused; buildNotification hands it the newest builder, so late album art
     * lands on the notification built last.
     */
    private val largeIconTarget = NotificationLargeIconTarget(this)
    /**
     * Lazy because system services cannot be fetched before the service is attached to its
     * context, which happens after construction.
     */
    private val audioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    /**
     * GAIN reports regained focus to the player. Every negative code, which covers permanent,
     * transient and ducking losses, reports a loss. Other positive codes, such as transient gains,
     * are ignored.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { change ->
        if (change == AudioManager.AUDIOFOCUS_GAIN) audioVideoPlayer.audioFocusGained() else if (change < 0) audioVideoPlayer.audioFocusLost()
    }

    override fun onCreate() {
        super.onCreate()
        audioVideoPlayer = AudioVideoPlayer(this, ::setMediaPlayerDataSource)
        // Media buttons and system controllers act through this callback, which forwards play,
        // pause and seek straight to the player; the player's resulting state change then updates
        // the session.
        mediaSession = MediaSessionCompat(this, "AudioVideoPlayerService").apply {
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() = audioVideoPlayer.start()
                override fun onPause() = audioVideoPlayer.pause()
                override fun onSeekTo(pos: Long) = audioVideoPlayer.seekTo(pos.toInt())
            })
        }
        // Registered last so that onStateChanged cannot run before mediaSession is assigned; only
        // the new state is used and the other two listener arguments are ignored.
        audioVideoPlayer.addOnStateChangedListener { state, _, _ -> onStateChanged(state) }
    }

    override fun onBind(intent: Intent?) = AudioVideoPlayerBinder()

    /**
     * Focus is abandoned first, then the session and finally the player are released, so no focus
     * callback reaches a released player.
     */
    override fun onDestroy() {
        audioManager.abandonAudioFocus(focusListener)
        mediaSession.release()
        audioVideoPlayer.release()
        super.onDestroy()
    }

    private fun onStateChanged(state: AudioVideoPlayerState) {
        // Only Started and Paused keep the session active, so controllers see it only while there
        // is something playing or to resume.
        mediaSession.isActive = state.toMediaSessionActive()
        // The position is read at the moment of the change; a null position becomes
        // PLAYBACK_POSITION_UNKNOWN inside toPlaybackState.
        mediaSession.setPlaybackState(state.toPlaybackState(audioVideoPlayer.getCurrentPositionNow()))
        mediaSession.setMetadata(audioVideoPlayer)
        // Focus is requested on every change to Started, including resumes after a pause or a
        // focus loss, and is only abandoned in onDestroy.
        if (state is AudioVideoPlayerState.Started) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        when (state.toServiceState()) {
            ServiceState.FOREGROUND -> {
                // Starting the service on itself keeps it alive after all clients unbind;
                // startForeground must follow promptly, as the platform requires after
                // startForegroundService from Android O on.
                ContextCompat.startForegroundService(this, Intent(this, AudioVideoPlayerService::class.java))
                startForeground(NOTIFICATION_ID, buildNotification().build())
            }
            ServiceState.BACKGROUND_PRESERVE_NOTIFICATION -> {
                // DETACH leaves the current notification on screen but no longer tied to the
                // service, so a paused player stays visible and can be dismissed. It is reposted
                // only while a source is set.
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
                audioVideoPlayer.source?.let { updateNotification(buildNotification().build()) }
            }
            ServiceState.BACKGROUND_REMOVE_NOTIFICATION -> {
                // The notification is removed and the started state ends; while clients are still
                // bound the service keeps running, and it is destroyed once the last one unbinds.
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                notificationManager.cancel(NOTIFICATION_ID)
                stopSelf()
            }
        }
    }

    /**
     * Fetched from the system on each access rather than kept in a field.
     */
    private val notificationManager get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Title and texts of the source, its album art as large icon once loaded, tapping reopens the screen that started it. */
    private fun buildNotification(): NotificationCompat.Builder {
        // Channels exist only from Android O on; creating a channel whose id already exists does
        // not add a second one, so repeating it on every build is harmless. Low importance shows
        // the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_ID, applicationInfo.loadLabel(packageManager), NotificationManager.IMPORTANCE_LOW))
        }
        val source = audioVideoPlayer.source
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_play)
            .setContentTitle(source?.title)
            .setContentText(source?.subtitle)
            .setSubText(source?.subtext)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setImmediateForegroundServiceBehaviorIfNeeded()
        // Without a recorded activity class the notification gets no tap action. Request code 0
        // with UPDATE_CURRENT reuses the PendingIntent for the same activity. SINGLE_TOP brings
        // back an instance already on top instead of stacking a new one.
        source?.startedActivityClassName?.let { className ->
            val intent = Intent().setClassName(this, className).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        }
        // Assigned before the load starts so that a bitmap delivered at once from cache already
        // finds this builder.
        largeIconTarget.notificationBuilder = builder
        // The builder is returned without a large icon; the target reposts it with the bitmap when
        // Glide finishes, and a source without album art never gets one.
        source?.albumArtUrl?.let { Glide.with(applicationContext).load(it).asBitmap().into(largeIconTarget) }
        return builder
    }

    /**
     * Posting under the same id that startForeground uses replaces the shown notification instead
     * of adding a second one.
     */
    internal fun updateNotification(notification: Notification) = notificationManager.notify(NOTIFICATION_ID, notification)

    companion object {
        private const val NOTIFICATION_ID = 1
        private const val CHANNEL_ID = "audio_video_player"

        // BIND_AUTO_CREATE creates the service on the first bind, so binding alone yields a
        // player; the service only becomes started once a Started state arrives.
        fun bind(context: Context, connection: ServiceConnection) =
            context.bindService(Intent(context, AudioVideoPlayerService::class.java), connection, Context.BIND_AUTO_CREATE)
    }
}

private fun MediaSessionCompat.setMetadata(player: AudioVideoPlayer) {
    // Any exception from reading the duration is caught and -1 is published instead, so metadata
    // is still set in every state.
    val duration = runCatching { player.duration.toLong() }.getOrDefault(-1L)
    this.setMetadata(MediaMetadataCompat.Builder().putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration).build())
}

/**
 * From Android S on, the system may delay showing a foreground service notification; IMMEDIATE
 * shows it at once. Older versions skip the call, and the same builder is returned for chaining.
 */
private fun NotificationCompat.Builder.setImmediateForegroundServiceBehaviorIfNeeded(): NotificationCompat.Builder {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        this.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
    }
    return this
}


/**
 * Only Started and Paused return true, the two states in which a controller has a playback to
 * pause or resume.
 */
internal fun AudioVideoPlayerState.toMediaSessionActive() = when (this) {
    is AudioVideoPlayerState.Idle -> false
    is AudioVideoPlayerState.Initialized -> false
    is AudioVideoPlayerState.Preparing -> false
    is AudioVideoPlayerState.Prepared -> false
    is AudioVideoPlayerState.Started -> true
    is AudioVideoPlayerState.Paused -> true
    is AudioVideoPlayerState.Stopped -> false
    is AudioVideoPlayerState.PlaybackCompleted -> false
    is AudioVideoPlayerState.End -> false
    is AudioVideoPlayerState.Error -> false
}

/**
 * Every state reports speed 1 and the given position. The actions tell controllers what they may
 * send next: Started allows pause and seek, Error offers only play, and Idle sets no actions.
 */
internal fun AudioVideoPlayerState.toPlaybackState(position: Long?): PlaybackStateCompat {
    val safePosition = position ?: PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN
    val builder = PlaybackStateCompat.Builder()
    when (this) {
        is AudioVideoPlayerState.Idle -> builder.setState(PlaybackStateCompat.STATE_NONE, safePosition, 1F)
        is AudioVideoPlayerState.Initialized -> builder.setState(PlaybackStateCompat.STATE_NONE, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PLAY)
        is AudioVideoPlayerState.Preparing -> builder.setState(PlaybackStateCompat.STATE_BUFFERING, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PAUSE)
        is AudioVideoPlayerState.Prepared -> builder.setState(PlaybackStateCompat.STATE_STOPPED, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SEEK_TO)
        is AudioVideoPlayerState.Started -> builder.setState(PlaybackStateCompat.STATE_PLAYING, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO)
        is AudioVideoPlayerState.Paused -> builder.setState(PlaybackStateCompat.STATE_PAUSED, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SEEK_TO)
        is AudioVideoPlayerState.Stopped -> builder.setState(PlaybackStateCompat.STATE_STOPPED, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SEEK_TO)
        is AudioVideoPlayerState.PlaybackCompleted -> builder.setState(PlaybackStateCompat.STATE_STOPPED, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SEEK_TO)
        is AudioVideoPlayerState.End -> builder.setState(PlaybackStateCompat.STATE_STOPPED, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SEEK_TO)
        is AudioVideoPlayerState.Error -> builder.setState(PlaybackStateCompat.STATE_ERROR, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PLAY)
    }
    return builder.build()
}

/**
 * Example: Started leads to FOREGROUND. A following Paused leads to
 * BACKGROUND_PRESERVE_NOTIFICATION, which leaves a detached notification. Stopped or
 * PlaybackCompleted then removes the notification and calls stopSelf.
 */
internal fun AudioVideoPlayerState.toServiceState(): ServiceState {
    return when (this) {
        is AudioVideoPlayerState.Idle -> ServiceState.BACKGROUND_REMOVE_NOTIFICATION
        is AudioVideoPlayerState.Initialized -> ServiceState.BACKGROUND_PRESERVE_NOTIFICATION
        is AudioVideoPlayerState.Preparing -> ServiceState.BACKGROUND_PRESERVE_NOTIFICATION
        is AudioVideoPlayerState.Prepared -> ServiceState.BACKGROUND_PRESERVE_NOTIFICATION
        is AudioVideoPlayerState.Started -> ServiceState.FOREGROUND
        is AudioVideoPlayerState.Paused -> ServiceState.BACKGROUND_PRESERVE_NOTIFICATION
        is AudioVideoPlayerState.Stopped -> ServiceState.BACKGROUND_REMOVE_NOTIFICATION
        is AudioVideoPlayerState.PlaybackCompleted -> ServiceState.BACKGROUND_REMOVE_NOTIFICATION
        is AudioVideoPlayerState.End -> ServiceState.BACKGROUND_REMOVE_NOTIFICATION
        is AudioVideoPlayerState.Error -> ServiceState.BACKGROUND_REMOVE_NOTIFICATION
    }
}

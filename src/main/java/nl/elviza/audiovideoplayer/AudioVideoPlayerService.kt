package nl.elviza.audiovideoplayer

import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import nl.elviza.core.audiovideoplayer.AudioVideoPlayer
import nl.elviza.core.audiovideoplayer.AudioVideoPlayerState

private fun MediaSessionCompat.setMetadata(player: AudioVideoPlayer) {
    // Reading duration can throw in some player states. The session then gets -1 as the duration.
    val duration = runCatching { player.duration.toLong() }.getOrDefault(-1L)
    this.setMetadata(MediaMetadataCompat.Builder().putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration).build())
}

private fun NotificationCompat.Builder.setImmediateForegroundServiceBehaviorIfNeeded(): NotificationCompat.Builder {
    // From Android 12 (S) the system may delay showing a foreground service notification.
    // IMMEDIATE asks for it to appear at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        this.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
    }
    return this
}


/**
 * The media session is active only while Started or Paused.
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

internal fun AudioVideoPlayerState.toPlaybackState(position: Long?): PlaybackStateCompat {
    // A null position is reported as PLAYBACK_POSITION_UNKNOWN, not 0.
    val safePosition = position ?: PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN
    val builder = PlaybackStateCompat.Builder()
    // Speed is always 1. Prepared is reported as STATE_STOPPED, and Idle offers no actions.
    when (this) {
        is AudioVideoPlayerState.Idle -> builder.setState(PlaybackStateCompat.STATE_NONE, safePosition, 1F)
        is AudioVideoPlayerState.Initialized -> builder.setState(PlaybackStateCompat.STATE_NONE, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PLAY)
        is AudioVideoPlayerState.Preparing -> builder.setState(PlaybackStateCompat.STATE_BUFFERING, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PAUSE)
        is AudioVideoPlayerState.Prepared -> builder.setState(PlaybackStateCompat.STATE_STOPPED, safePosition, 1F).setActions(PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO)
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
 * Only Started runs in the foreground. Paused and the setup states keep the notification. Stopped,
 * completed, ended, errored and Idle remove it.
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

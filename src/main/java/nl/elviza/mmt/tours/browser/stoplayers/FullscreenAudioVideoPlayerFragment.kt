/*
 * A base fragment that plays audio through a bound AudioVideoPlayerService and hands video off to
 * a separate activity. onServiceConnected takes the player from the binder, attaches a state
 * listener and may start playback once by itself. Each state change is pushed into playerState,
 * mapped onto the control view, and turns the subclass timer hooks on or off. togglePlayback first
 * points the player at mediaInfo's url if it is not already playing it, then toggles play and
 * pause. releaseAudio detaches the listener and unbinds when the view is destroyed.
 */
package nl.elviza.mmt.tours.browser.stoplayers

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import com.google.android.material.snackbar.Snackbar
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.audiovideoplayer.AudioPlayerControlView
import nl.elviza.audiovideoplayer.AudioVideoPlayerService
import nl.elviza.audiovideoplayer.PlayerControlState
import nl.elviza.audiovideoplayer.toPlayerControlState
import nl.elviza.core.analytics.logMediaResume
import nl.elviza.core.audiovideoplayer.AudioVideoPlayer
import nl.elviza.core.audiovideoplayer.AudioVideoPlayerState
import nl.elviza.core.domain.MediaType
import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.core.services.RijksError
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.view.presentErrorSnackbar
import rx.Observable
import java.util.UUID

/**
 * The fragment is its own ServiceConnection, so the bind calls below deliver the player binder to
 * onServiceConnected.
 */
abstract class FullscreenAudioVideoPlayerFragment : RijksFragment(), ServiceConnection, Injector by getInjector() {

    companion object {}

    /**
     * When null, the control view is hidden and playback, state handling and logging all do
     * nothing.
     */
    abstract val mediaInfo: MediaInfo?

    private var audioVideoPlayer: AudioVideoPlayer? = null
    /**
     * Handle returned by addOnStateChangedListener, kept so the listener can be removed on
     * reconnect, disconnect and release.
     */
    private var audioVideoPlayerStateListener: UUID? = null
    /**
     * True only on a fresh creation of audio media that asks for auto start; the first service
     * connection clears it.
     */
    private var autoStart = false
    /**
     * Set when the video activity is launched, so that onResume calls displayLayers once on
     * return.
     */
    private var didStartVideo = false
    /**
     * Becomes true on the first Playing state, is saved across recreation and is reset when the
     * fragment is hidden; it picks the play button background.
     */
    var hasBeenPlaying = false
    private var presentedSnackbar: Snackbar? = null

    /**
     * Receives a state only while mediaInfo is non-null.
     */
    val playerState = BehaviorRelay<AudioVideoPlayerState>()

    private fun initAudioVideoPlayer(audioVideoPlayer: AudioVideoPlayer) {
        audioVideoPlayerStateListener = audioVideoPlayer.addOnStateChangedListener { state, _, isForegrounded ->

            onPlayerStateChanged(state, isForegrounded)

            // Subclasses keep a timer only while the player is in Started; every other state stops
            // it.
            if (state is AudioVideoPlayerState.Started) {
                startTimer(state)
            } else {
                stopTimer()
            }

            // Player errors show a snackbar without a retry action, unlike source errors in
            // switchToSource.
            if (state is AudioVideoPlayerState.Error) {
                onError(RijksError.MediaPlayerError(state.what, state.extra), false)
            }
        }
    }

    /**
     * Logs a resume only when the player is paused. For example, 12500 at a duration of 50000
     * gives 12 elapsed seconds and a fraction of 0.25. Below 1000 both become 0 and the fraction
     * is reported as 0.0.
     */
    private fun logResume() {
        val player = audioVideoPlayer ?: return
        if (player.isPlaying == false) {
            val elapsedSeconds = player.currentPosition / 1000
            val fractionPlayed = if (elapsedSeconds == 0) 0.0 else player.currentPosition.toDouble() / player.duration
            mediaInfo?.let { rijksAnal.logMediaResume(it.url.substringAfterLast('/'), elapsedSeconds, fractionPlayed) }
        }
    }

    private fun onError(error: Throwable, showRetryAction: Boolean = false) {
        // The snackbar is stored so that the next player state change can dismiss it.
        presentedSnackbar = activity?.presentErrorSnackbar(
                error = error,
                view = view,
                showRetryAction = showRetryAction)?.apply { rijksAnal.logError(message) }?.snackbar
    }

    private fun onPlayerStateChanged(state: AudioVideoPlayerState, isForegrounded: Boolean) {
        mediaInfo?.let { mediaInfo ->
            playerState.call(state)
            val newState = state.toPlayerControlState(mediaInfo.url, isForegrounded)

            if (newState is PlayerControlState.Playing) {
                hasBeenPlaying = true
            }

            // The view is null after onDestroyView, in which case only the relay and the flag are
            // updated.
            view?.let { view ->
                view.findViewById<AudioPlayerControlView>(R.id.tour_audio_player_control_view)!!.state = newState
                refreshPlayButtonBackground(view.findViewById<ImageView>(R.id.play_button_background_view)!!)
            }

            // Any state change, including a new Error, dismisses the previous error snackbar.
            presentedSnackbar?.dismiss()
            presentedSnackbar = null
        }
    }

    private fun refreshPlayButtonBackground(view: ImageView) {
        // The accent background marks media that has not yet played.
        view.setImageResource(if (hasBeenPlaying) R.drawable.play_button_background else R.drawable.play_button_background_accent)
    }

    open fun displayLayers() {

    }

    /**
     * Seeking back reuses seekForward with the same 5000 offset, negated.
     */
    internal fun seekBackward() { audioVideoPlayer?.seekForward(-5000) }
    internal fun seekForward() { audioVideoPlayer?.seekForward(5000) }

    /**
     * Returns false when there is no player or no source.
     */
    protected fun isMediaPlayerHandlingUrl(mediaUrl: String) = audioVideoPlayer?.source?.url?.equals(mediaUrl) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaInfo?.let { mediaInfo ->
            if (mediaInfo.isAudio()) {
                // A non-null saved state means recreation, so playback is not started again.
                autoStart = (savedInstanceState == null) && mediaInfo.autoStart
                activity?.let { AudioVideoPlayerService.bind(it, this) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseAudio()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first so layers are redisplayed only once per video launch.
        if (didStartVideo) {
            didStartVideo = false
            displayLayers()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The same key is read back in onViewCreated.
        outState.putBoolean("SAVED_HAS_BEEN_PLAYING_AUDIO", hasBeenPlaying)
    }

    override fun onServiceConnected(componentName: ComponentName?, binder: IBinder) {
        // The cast assumes the binder comes from AudioVideoPlayerService.
        val audioVideoPlayer = (binder as AudioVideoPlayerService.AudioVideoPlayerBinder).audioVideoPlayer
        // Detach the listener from the previously connected player
        audioVideoPlayerStateListener?.let { this.audioVideoPlayer?.removeOnStateChangedListener(it) }
        initAudioVideoPlayer(audioVideoPlayer)
        this.audioVideoPlayer = audioVideoPlayer

        // Auto start runs at most once, on the first connection after a fresh create.
        if (autoStart) {
            autoStart = false
            togglePlayback()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        stopTimer()
        // The player is dropped because it cannot be used after the service disconnects.
        audioVideoPlayerStateListener?.let { audioVideoPlayer?.removeOnStateChangedListener(it) }
        audioVideoPlayer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            hasBeenPlaying = savedInstanceState.getBoolean("SAVED_HAS_BEEN_PLAYING_AUDIO")
        }

        // This bind covers video and other media too, since onCreate binds only for audio.
        activity?.let { AudioVideoPlayerService.bind(it, this) }

        view.findViewById<AudioPlayerControlView>(R.id.tour_audio_player_control_view)!!.apply {
            setVisible(mediaInfo != null)
            onSeekBackwardClickHandler = this@FullscreenAudioVideoPlayerFragment::seekBackward
            onPlayClickHandler = this@FullscreenAudioVideoPlayerFragment::togglePlayback
            onSeekForwardClickHandler = this@FullscreenAudioVideoPlayerFragment::seekForward
        }

        refreshPlayButtonBackground(view.findViewById<ImageView>(R.id.play_button_background_view)!!)
    }

    /**
     * Called from onDestroyView; it does not clear audioVideoPlayer, so that reference stays until
     * a later disconnect or reconnect.
     */
    fun releaseAudio() {
        stopTimer()

        audioVideoPlayerStateListener?.let { audioVideoPlayer?.removeOnStateChangedListener(it) }

        activity?.unbindService(this)
    }

    private fun switchToSource() {
        mediaInfo?.let { mediaInfo ->
            if (mediaInfo.mediaType == MediaType.Video) {
                // Video is not played here. The source names TourVideoLayerActivity and is handed
                // to the video activity, which receives the landscape flag.
                AudioVideoPlayer.Source(
                        url = mediaInfo.url,
                        title = mediaInfo.title ?: "",
                        subtitle = mediaInfo.subTitle ?: "",
                        subtext = context?.getString(R.string.audiotour_artist) ?: "",
                        albumArtUrl = mediaInfo.albumArtUrl,
                        startedActivityClassName = TourVideoLayerActivity::class.java.name
                ).let {
                    activity?.startTourStopVideoActivity(it, mediaInfo.forceLandScape)
                    didStartVideo = true
                }
            } else {
                activity?.let { activity ->
                    AudioVideoPlayer.Source(
                            url = mediaInfo.url,
                            title = mediaInfo.title ?: "",
                            subtitle = mediaInfo.subTitle ?: "",
                            subtext = context?.getString(R.string.audiotour_artist) ?: "",
                            albumArtUrl = mediaInfo.albumArtUrl,
                            startedActivityClassName = activity.javaClass.name
                    ).let { source ->
                        if (audioVideoPlayer?.source?.url != source.url) {
                            // The source is switched only when its url differs, so toggling the
                            // current track keeps its position. A failure shows a retry snackbar
                            // and is logged only if a Tolbaaken logger is set.
                            try {
                                audioVideoPlayer?.switchToSource(source)
                            } catch (error: Exception) {
                                onError(error, true)
                                val failure = IllegalStateException("Error in setting data source for this url: ${mediaInfo.url}")
                                val logger = Tolbaaken.logger
                                if (logger != null) {
                                    Tolbaaken.log(logger, null, error.message, failure, TolbaakenLogLevel.Error)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    internal fun togglePlayback() {
        mediaInfo?.let { mediaInfo ->
            if (mediaInfo.isAudio()) {
                // The resume is logged before any source switch, while the player still reports
                // the old position.
                audioVideoPlayer?.let { logResume() }
                switchToSource()
                // Runs after switchToSource, so it toggles the newly set source or, if the url was
                // unchanged, the current one.
                audioVideoPlayer?.togglePlayPause()
            } else {
                switchToSource()
            }
        }
    }

    open fun startTimer(state: AudioVideoPlayerState.Started) {
    }

    fun stopPlaying() {
        // Releases the player only if it is playing this fragment's url, so another fragment's
        // audio is left alone.
        if (audioVideoPlayer?.source?.url == mediaInfo?.url) {
            audioVideoPlayer?.release()
        }
    }

    open fun stopTimer() {
    }

    /**
     * Emits true while the player is Started and false otherwise, only when the value changes.
     */
    protected fun audioPlayerPlayPauseState(): Observable<Boolean> = playerState.map { it is AudioVideoPlayerState.Started }.distinctUntilChanged()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the fragment becomes invisible with a live view, its audio stops and the button
        // goes back to the accent background.
        view?.let { view ->
            if (!isVisibleToUser) {
                stopPlaying()
                hasBeenPlaying = false
                refreshPlayButtonBackground(view.findViewById<ImageView>(R.id.play_button_background_view)!!)
            }
        }
    }
}

/**
 * Video and any other media type count as not audio.
 */
fun MediaInfo.isAudio() = mediaType == MediaType.Audio

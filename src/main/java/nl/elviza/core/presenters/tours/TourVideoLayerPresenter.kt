/*
 * Plays one fixed source on an injected audio/video player and draws it onto a surface supplied by
 * the view. Assigning a player switches it to that source and listens to its state changes, and
 * once a surface holder is known it also attaches the display. The player and the surface holder
 * may arrive in either order. Video size and surface size are also stored independently, and
 * whichever arrives second triggers an aspect-preserving resize.
 */
package nl.elviza.core.presenters.tours

import android.view.SurfaceHolder

import java.util.UUID

import nl.elviza.core.audiovideoplayer.AudioVideoPlayer
import nl.elviza.core.audiovideoplayer.AudioVideoPlayerState
import nl.elviza.core.audiovideoplayer.VideoSize
import nl.elviza.core.mvp.StatePresenter
import nl.elviza.core.services.RijksError

/**
 * Handles playback of the given [AudioVideoPlayer.Source] on its current audio/video player
 * instance and view state.
 */
internal class TourVideoLayerPresenter(id: UUID, private val source: AudioVideoPlayer.Source) : StatePresenter<TourVideoLayerView, TourStopVideoState>(id) {
    override var state = TourStopVideoState()

    /**
     * The previous player is stopped, its display cleared and its listener removed before being
     * replaced, so it stops driving this view. Assigning null leaves the presenter without a
     * player.
     */
    var audioVideoPlayer: AudioVideoPlayer? = null
        set(value) {
            field?.stop()
            field?.setDisplay(null)
            audioVideoPlayerStateListener?.let { field?.removeOnStateChangedListener(it) }

            field = value

            if (value == null) return

            setupAudioVideoPlayer(value)

            surfaceHolder?.let { setupVideoPlayback(value, it) }
        }
    /**
     * Key returned by addOnStateChangedListener, needed later to unregister that listener.
     */
    private var audioVideoPlayerStateListener: UUID? = null

    private var videoSize: VideoSize? = null
        set(value) {
            field = value

            val surfaceSize = surfaceSize
            if (value != null && surfaceSize != null) {
                updateVideoSurfaceSize(surfaceSize, value)
            }
        }
    private var surfaceHolder: SurfaceHolder? = null
    private var surfaceSize: VideoSize? = null

    override fun onCreated() {}
    override fun onStateRestored() {}

    override fun onDestroy() {
        audioVideoPlayerStateListener?.let { audioVideoPlayer?.removeOnStateChangedListener(it) }
        audioVideoPlayer?.setDisplay(null)
    }

    private fun setupAudioVideoPlayer(value: AudioVideoPlayer) {
        // Switches only when the player holds a different URL, so a player already on this source
        // is left as is.
        if (value.source?.url != source.url) value.switchToSource(source)

        // If the player is already prepared, the view gets controls without waiting for a new
        // Prepared event.
        if (value.state.hasBeenPrepared()) {
            val view = view
            view?.enableMediaControls(value)
        }

        // Events for other sources are ignored, so a shared player switched elsewhere cannot
        // finish or fail this screen.
        audioVideoPlayerStateListener = value.addOnStateChangedListener { newState, _, _ ->
            if (newState.source?.url != source.url) return@addOnStateChangedListener

            when (newState) {
                is AudioVideoPlayerState.Prepared -> {
                    val view = view
                    view?.enableMediaControls(value)
                }
                is AudioVideoPlayerState.PlaybackCompleted -> {
                    val view = view
                    view?.finishActivity()
                }
                is AudioVideoPlayerState.Error -> {
                    val view = view
                    view?.onError(RijksError.MediaPlayerError(newState.what, newState.extra))
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    private fun setupVideoPlayback(audioVideoPlayer: AudioVideoPlayer, surfaceHolder: SurfaceHolder) {
        // The display callback reports the video size, which resizes the surface through the
        // videoSize setter once the surface size is known.
        audioVideoPlayer.setDisplay(surfaceHolder) { videoSize = it }

        // Start playback unless the player has already been prepared
        if (!audioVideoPlayer.state.hasBeenPrepared()) audioVideoPlayer.start()
    }

    /**
     * Fits the video inside the surface, keeping its aspect ratio: the smaller scale ratio
     * decides. Example: a 1000x500 surface and 1920x1080 video give ratios 0.52 and 0.46, so the
     * height is kept at 500 and the width becomes 500 × 1.78 ≈ 888.
     */
    private fun updateVideoSurfaceSize(surfaceSize: VideoSize, videoSize: VideoSize) {
        val surfaceWidth = surfaceSize.width.toFloat()
        val surfaceHeight = surfaceSize.height.toFloat()

        val xYRatio = surfaceWidth / videoSize.width
        val xZRatio = surfaceHeight / videoSize.height
        val videoRatio = videoSize.width / videoSize.height.toFloat()

        val targetHeight: Float
        val targetWidth = when {
            xYRatio > xZRatio -> {
                targetHeight = surfaceHeight
                targetHeight * videoRatio
            }
            xYRatio < xZRatio -> {
                targetHeight = surfaceWidth / videoRatio

                surfaceWidth
            }
            else -> {
                targetHeight = surfaceHeight

                surfaceWidth
            }
        }

        view?.setVideoSurfaceSize(VideoSize(targetWidth.toInt(), targetHeight.toInt()))
    }

    fun setSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        // The player is detached from the old holder first, so passing null only detaches it.
        audioVideoPlayer?.setDisplay(null)

        this.surfaceHolder = surfaceHolder

        val value = audioVideoPlayer

        if (surfaceHolder != null && value != null) setupVideoPlayback(value, surfaceHolder)
    }

    /**
     * The size is stored for a later video size, and the resize happens immediately if the video
     * size is already known.
     */
    fun setSurfaceSize(surfaceSize: VideoSize?) {
        this.surfaceSize = surfaceSize

        val videoSize = videoSize
        if (surfaceSize != null && videoSize != null) {
            updateVideoSurfaceSize(surfaceSize, videoSize)
        }
    }
}

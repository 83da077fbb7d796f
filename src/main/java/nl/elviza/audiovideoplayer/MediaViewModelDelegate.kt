/*
 * Connects the view model to the app's PlaybackService through a MediaController that is built
 * asynchronously, and exposes the playback state to the UI. init starts the build. When the future
 * completes, its listener stores the controller in viewState and collects the controller's
 * debounced player state into viewState within viewModelScope. Every control method first fetches
 * the controller through safeGetMediaController, which may block up to a timeout and returns null
 * on failure. So each call does nothing, or returns a default, when no controller is available.
 * onCleared releases the future.
 */
package nl.elviza.audiovideoplayer

import android.content.ComponentName
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.coreui.extensions.ensureMediaItemIsActive
import nl.elviza.coreui.extensions.isPlayingOrBuffering
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.coreui.viewstate.RijksMediaProgressState
import nl.elviza.coreui.viewstate.toProgressState
import nl.elviza.mmt.injector

class MediaViewModelDelegate(appContext: Context) :
  ViewModel(),
  AppModule by injector,
  ServicesModule by injector,
  MediaCacheURLModule by injector,
  TourSearchModule by injector,
  UserRouteModule by injector,
  ForYouModule by injector,
  RouteEditorModule by injector,
  TourProgressModule by injector,
  MapsModule by injector {

  /**
   * Set once during init and nulled in onCleared; after that, safeGetMediaController logs a
   * warning and returns null.
   */
  private var mediaControllerFuture: ListenableFuture<MediaController>? = null

  /**
   * Starts as IDLE with no player, then receives the connected controller and each debounced
   * player state.
   */
  private val _viewState = MutableStateFlow(MediaViewState())
  val viewState: StateFlow<MediaViewState> = _viewState

  /**
   * Set to true once the controller connects; nothing here sets it back to false.
   */
  private val _controllerAvailability = MutableStateFlow(false)
  @Suppress("unused")
  private val controllerAvailability: StateFlow<Boolean> = _controllerAvailability

  /**
   * Recomputed on every read, so each read can block for up to the default 1000 ms wait; with no
   * controller it reports zero position and zero duration.
   */
  val progressState: RijksMediaProgressState
    get() {
      val mediaController = safeGetMediaController()

      return if (mediaController == null) {
        Tolbaaken.logger?.let {
          Tolbaaken.log(it, null, "Failed to get mediaController for progress update", null, TolbaakenLogLevel.Debug)
        }
        RijksMediaProgressState(0.milliseconds, 0.milliseconds)
      } else {
        mediaController.toProgressState()
      }
    }

  init {
    startObservingMediaController(appContext, viewModelScope)
  }

  /**
   * Releasing the future disconnects the controller whether or not the build has finished; nulling
   * it makes later calls return null.
   */
  public override fun onCleared() {
    super.onCleared()
    mediaControllerFuture?.let { MediaController.releaseFuture(it) }
    mediaControllerFuture = null
  }

  fun isPlayingOrBuffering(): Boolean {
    val mediaController = safeGetMediaController() ?: return false
    return mediaController.isPlayingOrBuffering()
  }

  /** Pause if the target item is playing, otherwise update the MediaItem if necessary and start/resume playback */
  fun onPlayPauseClicked(targetMediaItem: MediaItem) {
    val mediaController = safeGetMediaController()

    if (mediaController == null) {
      Tolbaaken.logger?.let {
        Tolbaaken.log(it, null, "Failed to get MediaController for play/pause", null, TolbaakenLogLevel.Warn)
      }
      return
    }

    // Pauses only when this exact item is playing or buffering; a different item, or the paused
    // target, goes to play, which switches to the target if needed.
    if (mediaController.isPlayingOrBuffering(targetMediaItem)) {
      mediaController.pause()
    } else {
      play(targetMediaItem)
    }
  }

  /** Update the MediaItem if necessary, and start/resume playback, returns play status */
  fun play(targetMediaItem: MediaItem): Boolean {
    // Ensure the targetMediaItem has the cacheOrWebURI
    val newMediaItem = targetMediaItem.buildUpon().setUri(getCacheOrWebUri(targetMediaItem.mediaId)).build()

    // The cache or web URI is resolved before the controller is fetched, so it is computed even
    // when play returns false.
    val mediaController = safeGetMediaController() ?: return false

    mediaController.ensureMediaItemIsActive(newMediaItem)
    mediaController.play()
    return true
  }

  @Suppress("unused")
  fun removeMediaItem() {
    val mediaController = safeGetMediaController() ?: return
    // Removes whichever item is currently active.
    mediaController.removeMediaItem(mediaController.currentMediaItemIndex)
  }

  fun seekBack() {
    val mediaController = safeGetMediaController() ?: return
    mediaController.seekBack()
  }

  fun seekForward() {
    val mediaController = safeGetMediaController() ?: return
    mediaController.seekForward()
  }

  private fun startObservingMediaController(context: Context, coroutineScope: CoroutineScope) {
    mediaControllerFuture = MediaController.Builder(
      context,
      SessionToken(context, ComponentName(context, PlaybackService::class.java)),
    ).buildAsync()

    // directExecutor runs the listener on the thread that completes the future, so the
    // safeGetMediaController call inside it finds the future done and returns without blocking.
    mediaControllerFuture?.addListener(
      {
        val mediaController = safeGetMediaController()

        if (mediaController == null) {
          Tolbaaken.logger?.let {
            Tolbaaken.log(it, null, "Failed to get MediaController inside callback. wtf!", null, TolbaakenLogLevel.Error)
          }
          return@addListener
        } else {
          _viewState.update {
            it.copy(player = mediaController)
          }
          _controllerAvailability.value = true

          // A BUFFERING state is published only after 200 ms with no newer state, and other states
          // after 20 ms, so a brief buffering state followed quickly by a new one never reaches
          // viewState; collection ends when viewModelScope is cancelled.
          mediaController.getPlayerStateFlow()
            .debounce { playerState ->
              if (playerState.playbackState == RijksMediaPlaybackState.BUFFERING) 200.milliseconds else 20.milliseconds
            }.onEach { playerState ->
              _viewState.update {
                it.copy(playerState = playerState)
              }
            }.launchIn(coroutineScope)
        }
      },
      MoreExecutors.directExecutor(),
    )
  }

  /**
   * waitTime is in milliseconds; 0 never blocks and returns null unless the controller is already
   * available.
   */
  private fun safeGetMediaController(waitTime: Long = 1000): MediaController? {
    val future = mediaControllerFuture
    if (future == null) {
      // The fresh exception records the caller's stack trace in the log.
      val exception = RuntimeException()
      Tolbaaken.logger?.let {
        Tolbaaken.log(it, null, "Tried to get MediaController, while the future is null", exception, TolbaakenLogLevel.Warn)
      }
      return null
    }

    if (!future.isDone && waitTime == 0L) {
      return null
    }

    // A positive wait on an unfinished future blocks the calling thread for up to waitTime.
    if (!future.isDone) {
      val exception = RuntimeException()
      Tolbaaken.logger?.let {
        Tolbaaken.log(
          it,
          null,
          "safeGetMediaController called before the future is done, this will block the main thread!",
          exception,
          TolbaakenLogLevel.Warn,
        )
      }
    }

    return try {
      future.get(waitTime, TimeUnit.MILLISECONDS)
    } catch (e: Exception) {
      // Timeouts and build failures are logged; interruption and cancellation, which releaseFuture
      // can cause, return null without logging.
      if (e !is InterruptedException &&
        e !is CancellationException
      ) {
        Tolbaaken.logger?.let {
          Tolbaaken.log(it, null, "Failed to get MediaController", e, TolbaakenLogLevel.Warn)
        }
      }
      null
    }
  }

  fun stopPlayback(mediaId: String) {

    // A wait of 0 means this never blocks and does nothing until the controller is ready.
    safeGetMediaController(0)?.apply {
      // Only when the current item matches mediaId is the item at index 0 removed.
      if (currentMediaItem?.mediaId == mediaId) {
        removeMediaItem(0)
      }
    }
  }

  @Suppress("unused")
  fun stopPlayback() {
    // Removes the item at index 0 unconditionally, if the controller is ready.
    safeGetMediaController(0)?.removeMediaItem(0)
  }
}

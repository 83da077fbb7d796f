/*
 * Turns player analytics callbacks into media analytics events. Each media item transition stores
 * the new item and clears the start flag. The first switch to playing after that logs a start, and
 * later switches log a resume. Player errors are always written to the log, and they are reported
 * to rijksAnal only when an item is known. rijksAnal is reached through the modules delegated to
 * injector.
 */
package nl.elviza.audiovideoplayer

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.q42.tolbaaken.TolbaakenLogger
import nl.elviza.core.analytics.logMediaError
import nl.elviza.core.analytics.logMediaResume
import nl.elviza.core.analytics.logMediaStart
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.mmt.injector

public object PlaybackServiceAnalyticsListener :
  AnalyticsListener,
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
   * Null until the first transition, or after a transition to no item; while null only the error
   * log line is written.
   */
  private var currentMediaItem: MediaItem? = null
  /**
   * Cleared on every transition, even one that repeats the same item, so pausing and then playing
   * the same item logs a resume rather than a second start.
   */
  private var didLogMediaStartForCurrentItem = false

  public override fun onMediaItemTransition(
    eventTime: AnalyticsListener.EventTime,
    mediaItem: MediaItem?,
    @Player.MediaItemTransitionReason reason: Int
  ) {
    currentMediaItem = mediaItem
    didLogMediaStartForCurrentItem = false
  }

  public override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
    // Playing changes that arrive before any item is known are dropped, and a change to not
    // playing logs nothing.
    val mediaItem = currentMediaItem ?: return

    if (isPlaying) {
      if (didLogMediaStartForCurrentItem) {
        rijksAnal.logMediaResume(mediaItem)
      } else {
        rijksAnal.logMediaStart(mediaItem)
        didLogMediaStartForCurrentItem = true
      }
    }
  }

  override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
    val logger: TolbaakenLogger? = Tolbaaken.logger
    if (logger != null) {
      Tolbaaken.log(logger, null, "MediaController error", error, TolbaakenLogLevel.Error)
    }
    // The error log above runs even without an item; only the analytics report needs one.
    val mediaItem = currentMediaItem ?: return
    rijksAnal.logMediaError(mediaItem, error)
  }
}
